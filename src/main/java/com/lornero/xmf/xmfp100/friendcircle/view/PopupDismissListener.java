/*
 * Hides the soft keyboard when the comment popup closes, by toggling input with showFlags 0 and
 * hideFlags HIDE_NOT_ALWAYS.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {

	PopupDismissListener(FriendCircleActivity friendcircleactivity) {
		activity = friendcircleactivity;
	}
	@Override
	public final void onDismiss() {
		activity.inputMethodManager.toggleSoftInput(0, 2);
	}
	final FriendCircleActivity activity;
}
