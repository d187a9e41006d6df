package com.lornero.xmf.xmfp100.friendcircle.adapter;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener2
    implements View.OnTouchListener
{
    final FriendCircleAdapter owner;

    TouchDismissListener2(FriendCircleAdapter paramFriendCircleAdapter)
    {
	this.owner = paramFriendCircleAdapter;
    }

    /**
     * Closes the shared popup and returns false, so the list still handles the touch for scrolling
     * and item clicks.
     */
    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
    {
	owner.popupWindow.dismiss();
	return false;
    }
}
