/*
 * Closes the activity's reply popup when the back key goes down, and returns false so the key
 * event is not consumed and still reaches normal back handling.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.view.KeyEvent;
import android.view.View;

final class BackKeyDismissListener implements View.OnKeyListener {
	final FriendCircleActivity activity;

	BackKeyDismissListener(FriendCircleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			activity.replyPopup.dismiss();
		}

		return false;
	}
}
