/*
 * Pager adapter that shows one zoomable image per URL. Each page loads asynchronously through the
 * shared Universal Image Loader instance, and loading progress and zoom setup are handled by
 * ImageLoadListener. The adapter copies the URLs at construction and uses each inflated page
 * layout as the page's key object.
 */
package com.lornero.xmf.xmfp100.photoview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lornero.xmf.xmfp100.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoViewPagerAdapter extends PagerAdapter {

	private List images;
	private LayoutInflater inflater;
	Context context;
	PhotoViewAttacher attacher;
	/**
	 * Shared by all pages: clears the view before each load, caches in memory and on disk, and
	 * rotates images according to their EXIF orientation.
	 */
	public  static final DisplayImageOptions  displayOptions;
	static  {
		displayOptions = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.build();
	}
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	

	public PhotoViewPagerAdapter(Context context, List imgUrls) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.images = new ArrayList();
		// Copying into a new list means later changes to the caller's list do not change
		// getCount().
		this.images.addAll(imgUrls);
		// initialise the shared image loader on first use
		 if (!ImageLoader.getInstance().isInited()) {
			   ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
			  }
		
	}


	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This works because instantiateItem returns the page layout itself, so identity
		// comparison matches a page to its view.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup view, int position) {
		View imageLayout = inflater.inflate(R.layout.item_pager_image, view, false);
		assert imageLayout != null;
		final ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
		final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading);
		// Every entry must be a String URL, or the cast throws; position ranges from 0 to
		// getCount() - 1.
		imageLoader.displayImage((String) images.get(position), imageView,
				displayOptions, new ImageLoadListener(this, progressBar, imageView));
		// The layout is added to the container before being returned, as PagerAdapter requires;
		// destroyItem removes this same view.
		view.addView(imageLayout, 0);
		return imageLayout;
	}

}
