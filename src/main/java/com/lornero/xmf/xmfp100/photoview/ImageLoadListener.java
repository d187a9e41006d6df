package com.lornero.xmf.xmfp100.photoview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.b.a.b.f.c;

import uk.co.senab.photoviewyx.d;

/**
 * Per-page load callback: hides the progress bar when loading ends and, once a bitmap arrives,
 * attaches zoom and tap handling to the image.
 */
final class ImageLoadListener extends c {

	ImageLoadListener(PhotoViewPagerAdapter photoviewpageradapter, ProgressBar progressbar, ImageView imageview) {
		adapter = photoviewpageradapter;
		progressBar = progressbar;
		imageView = imageview;
	}
	
	@Override
	public final void a(Bitmap bitmap) {
		progressBar.setVisibility(View.GONE);
		// Built only after the bitmap arrives and stored on the adapter; a tap on the image then
		// closes the viewer through PhotoTapListener.
		adapter.attacher = new d(imageView);
		adapter.attacher.a(android.widget.ImageView.ScaleType.CENTER_INSIDE);
		adapter.attacher.a(new PhotoTapListener(this));
	}

	@Override
	public final void b() {
		int[] indexMap = ScaleTypeMap.indexMap;
		// This path hides the bar without creating an attacher, so the image gets no tap handling.
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public final void a() {
		progressBar.setVisibility(View.VISIBLE);
	}
	
	final PhotoViewPagerAdapter adapter;
	final ProgressBar progressBar;
	final ImageView imageView;
}
