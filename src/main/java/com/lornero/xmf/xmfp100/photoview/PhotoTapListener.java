package com.lornero.xmf.xmfp100.photoview;

import android.app.Activity;
import android.util.Log;

import uk.co.senab.photoviewyx.d;

final class PhotoTapListener implements d.e {

	PhotoTapListener(ImageLoadListener imageloadlistener) {
		listener = imageloadlistener;
	}
	
	@Override
	public final void a() {
		Log.i("0900", "onViewTap");
		// ViewPagerActivity passes itself as the adapter's context, so a tap closes the viewer.
		if(listener.adapter.context!=null) {
			Activity actvity = (Activity) listener.adapter.context;
			actvity.finish();
		}
	}
	
	final ImageLoadListener listener;
	
}
