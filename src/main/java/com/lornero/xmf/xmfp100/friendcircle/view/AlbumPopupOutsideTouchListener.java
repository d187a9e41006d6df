/*
 * Closes the activity's replyPopup, when one exists, on any touch of the view this listener is
 * attached to.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Popup弹出之后，其他空白触摸事件监听器
 * 拦截回复，消失弹出框提示
 */
final class AlbumPopupOutsideTouchListener implements View.OnTouchListener {

    final CZXCActivity activity;

    AlbumPopupOutsideTouchListener(CZXCActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The null check lets this listener be attached before any reply popup has been created.
        if (this.activity.replyPopup != null) {
            this.activity.replyPopup.dismiss();
        }
        // Returning false leaves the touch unconsumed, so the view underneath still receives it
        // after the popup closes.
        return false;
    }
}
