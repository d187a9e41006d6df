/*
 * Shows one zoomable page per image and starts at the "current_img_position" extra. imageList is
 * this activity's own copy and backs the pager. ZoomPagerAdapter.removeImage trims only that copy.
 * onDeleteImg and onDeleteLast change only the shared PublishActivity.selectedImages. A delete
 * must update both at the same index so that positions stay matched.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.bjq.bean.ImageItem;
import com.lornero.xmf.xmfp100.bjq.util.ImageLoader;
import com.lornero.xmf.xmfp100.common.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

/**
 * Pages through the picked images from the tapped one; the delete button removes the shown image
 * from PublishActivity.selectedImages.
 */
public class ImageZoomActivity extends Activity {
   List<ImageItem> imageList;
   int currentPosition;
   // the pager: its pages are rebuilt after a delete
   ViewGroup containerLayout;
   ZoomPagerAdapter pagerAdapter;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ImageUtils.lockScreenOrientation(this);
      setContentView(R.layout.act_image_zoom);
      // A copy: deleting here must change selectedImages only through onDeleteImg.
      imageList = new ArrayList<ImageItem>((List<ImageItem>) getIntent().getSerializableExtra("image_list"));
      // Defaults to 0, the first image, when the extra is missing.
      currentPosition = getIntent().getIntExtra("current_img_position", 0);

      findViewById(R.id.aiz_ll_back).setOnClickListener(new ZoomBackClickListener(this));
      findViewById(R.id.aiz_ll_delete).setOnClickListener(new ZoomDeleteClickListener(this));

      ViewPager pager = (ViewPager) findViewById(R.id.aiz_vp_image);
      // The pager is kept as a plain ViewGroup field so the listeners can reach it.
      containerLayout = pager;
      pagerAdapter = new ZoomPagerAdapter();
      pager.setAdapter(pagerAdapter);
      pager.setOnPageChangeListener(new ZoomPageChangeListener(this));
      pager.setCurrentItem(currentPosition);
   }

   final void onDeleteImg(int position) {
      // Removes by index, so position must be the same index in imageList and in selectedImages.
      PublishActivity.selectedImages.remove(position);
   }

   final void onDeleteLast() {
      // Clears the whole shared list instead of removing one index.
      PublishActivity.selectedImages.clear();
   }

   final class ZoomPagerAdapter extends PagerAdapter {

      final void removeImage(int position) {
         // The caller must call notifyDataSetChanged afterwards. Since getItemPosition returns
         // POSITION_NONE, every page is then rebuilt from the shortened list.
         imageList.remove(position);
      }

      @Override
      public int getCount() {
         return imageList.size();
      }

      @Override
      public int getItemPosition(Object object) {
         // Every page is rebuilt after notifyDataSetChanged.
         return POSITION_NONE;
      }

      @Override
      public boolean isViewFromObject(View view, Object object) {
         // The page object is the view itself, because instantiateItem returns the view it adds.
         return view == object;
      }

      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         // PhotoView provides the pinch zoom for each page.
         ImageView imageView = new PhotoView(ImageZoomActivity.this);
         ImageItem item = imageList.get(position);
         ImageLoader.getInstance(ImageZoomActivity.this).displayImage(imageView, item.imagePath, item.thumbnailPath);
         // The page must be added to the container here, and destroyItem removes it again.
         container.addView(imageView);
         return imageView;
      }

      @Override
      public void destroyItem(ViewGroup container, int position, Object object) {
         container.removeView((View) object);
      }
   }
}
