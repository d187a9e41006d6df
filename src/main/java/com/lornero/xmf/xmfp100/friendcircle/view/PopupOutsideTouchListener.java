/*
 * On every touch event on its view it closes the activity's reply popup if that is not null;
 * returning false leaves the event unconsumed for normal handling.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.view.MotionEvent;
import android.view.View;

final class PopupOutsideTouchListener implements View.OnTouchListener {
	final FriendCircleActivity activity;

	PopupOutsideTouchListener(FriendCircleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if(activity.replyPopup != null){
			activity.replyPopup.dismiss();
		}

		return false;
	}
}
