/*
 * Closes the photo viewer when the user taps the image, by finishing the adapter's context.
 */
package com.lornero.xmf.xmfp100.photoview;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import uk.co.senab.photoview.PhotoViewAttacher;

final class PhotoTapListener implements PhotoViewAttacher.OnViewTapListener {

	PhotoTapListener(ImageLoadListener imageloadlistener) {
		listener = imageloadlistener;
	}
	
	@Override
	public final void onViewTap(View view, float x, float y) {
		Log.i("0900", "onViewTap");
		if(listener.adapter.context!=null) {
			// The cast requires the adapter to have been built with an Activity; any other
			// non-null Context throws ClassCastException here.
			Activity actvity = (Activity) listener.adapter.context;
			actvity.finish();
		}
	}
	
	final ImageLoadListener listener;
	
}
