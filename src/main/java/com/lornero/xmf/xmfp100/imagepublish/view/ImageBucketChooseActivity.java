/*
 * Builds the album list from a single MediaStore query over external images, newest modification
 * first, and groups the rows by bucket id. Albums therefore appear in the order of their newest
 * image, and each album's images keep that newest-first order. onCreate fills bucketList, binds it
 * through BucketListAdapter, and wires the tap and back listeners, which receive this activity.
 * setItemSelected is the hook those listeners use to check a row.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.bjq.adapter.BucketListAdapter;
import com.lornero.xmf.xmfp100.bjq.bean.BucketItem;
import com.lornero.xmf.xmfp100.bjq.bean.ImageItem;
import com.lornero.xmf.xmfp100.common.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the device's photo albums (MediaStore buckets, newest image first); a tap opens
 * ImageChooseActivity on that album.
 */
public class ImageBucketChooseActivity extends Activity {
   /**
    * Albums in the order their first cursor row appears; the map in onCreate only finds an
    * existing album.
    */
   List bucketList = new ArrayList();
   // 最多还能选择的图片数
   int canAddImageSize;
   private ListView listView;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ImageUtils.lockScreenOrientation(this);
      setContentView(R.layout.act_image_bucket_choose);
      // Defaults to 0 when the launching intent has no such extra.
      canAddImageSize = getIntent().getIntExtra("can_add_image_size", 0);

      Map<String, BucketItem> buckets = new HashMap<String, BucketItem>();
      // The loop reads the columns by index (0 id, 1 path, 2 bucket id, 3 bucket name), so
      // reordering this projection breaks the reads.
      Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
              MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
          null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
      // ContentResolver.query may return null, and then no album is listed.
      if (cursor != null) {
         while (cursor.moveToNext()) {
            // Albums are keyed by bucket id, not name, so two folders with the same display name
            // stay separate.
            BucketItem bucket = buckets.get(cursor.getString(2));
            if (bucket == null) {
               bucket = new BucketItem();
               bucket.bucketName = cursor.getString(3);
               buckets.put(cursor.getString(2), bucket);
               bucketList.add(bucket);
            }
            ImageItem item = new ImageItem();
            item.imageId = cursor.getString(0);
            item.imagePath = cursor.getString(1);
            bucket.imageList.add(item);
            // count is raised together with each add, so it always equals imageList's size.
            bucket.count++;
         }
         cursor.close();
      }

      listView = (ListView) findViewById(R.id.aibc_lv_bucket);
      listView.setAdapter(new BucketListAdapter(this, bucketList));
      listView.setOnItemClickListener(new BucketItemClickListener(this));
      findViewById(R.id.aibc_ll_back).setOnClickListener(new ChooserBackClickListener(this));
   }

   /**
    * Marks the tapped album in the list.
    */
   final void setItemSelected(int position) {
      listView.setItemChecked(position, true);
   }
}
