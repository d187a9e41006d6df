/*
 * Touch listener tied to one FriendCircleAdapter. It closes that adapter's popupWindow on any
 * touch of the view it is attached to.
 */
package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.view.MotionEvent;
import android.view.View;

final class CircleTouchDismissListener
    implements View.OnTouchListener
{
    final FriendCircleAdapter owner;

    CircleTouchDismissListener(FriendCircleAdapter paramFriendCircleAdapter)
    {
	this.owner = paramFriendCircleAdapter;
    }

    /**
     * Closes the shared popup and returns false, so the list still handles the touch for scrolling
     * and item clicks.
     */
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
	// popupWindow is dismissed without a null check, so it must exist before the first touch
	// arrives.
	owner.popupWindow.dismiss();
	return false;
    }
}
