/*
 * Closes the activity's reply popup, when one exists, on any touch of the view it is attached to,
 * and returns false so the touch still reaches that view.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.view.MotionEvent;
import android.view.View;

final class PopupDismissTouchListener implements View.OnTouchListener {
	final FriendCircleActivity activity;

	PopupDismissTouchListener(FriendCircleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (activity.replyPopup != null) {
			activity.replyPopup.dismiss();
		}

		return false;
	}
}
