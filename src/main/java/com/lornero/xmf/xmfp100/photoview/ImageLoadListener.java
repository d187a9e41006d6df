/*
 * Image-loading callbacks for one pager page: they show the page's progress bar while loading and
 * hide it when loading ends, whether it succeeded or failed. On success they attach zoom handling
 * to the image view and set a tap listener on it. The attacher is stored in the adapter's single
 * attacher field, so each completed load replaces the reference left by the page before.
 */
package com.lornero.xmf.xmfp100.photoview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import uk.co.senab.photoview.PhotoViewAttacher;

final class ImageLoadListener extends SimpleImageLoadingListener {

	ImageLoadListener(PhotoViewPagerAdapter photoviewpageradapter, ProgressBar progressbar, ImageView imageview) {
		adapter = photoviewpageradapter;
		progressBar = progressbar;
		imageView = imageview;
	}
	
	@Override
	public final void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		progressBar.setVisibility(View.GONE);
		// The attacher is created only after the bitmap is in the view, so zooming works on the
		// loaded image; CENTER_INSIDE fits it without scaling it up.
		adapter.attacher = new PhotoViewAttacher(imageView);
		adapter.attacher.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
		adapter.attacher.setOnViewTapListener(new PhotoTapListener(this));
	}

	@Override
	public final void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		int[] indexMap = ScaleTypeMap.indexMap;
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public final void onLoadingStarted(String imageUri, View view) {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	final PhotoViewPagerAdapter adapter;
	final ProgressBar progressBar;
	final ImageView imageView;
}
