/*
 * Dismisses the shared action popup on any touch of a reply list. It returns false, so the list
 * still handles the touch as usual.
 */
package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
	final InfoAdapter adapter;

	TouchDismissListener(final InfoAdapter adapter) {
		this.adapter = adapter;
	}

	public final boolean onTouch(final View view, final MotionEvent event) {
		this.adapter.actionPopup.dismiss();
		return false;
	}
}
