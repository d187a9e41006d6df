/*
 * On any touch of the view it is set on, closes the activity's replyPopup if it exists.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 弹出视图其他空白区域消失监听器
 */
final class PopupBackgroundTouchListener implements View.OnTouchListener {
    final CZXCActivity activity;

    PopupBackgroundTouchListener(CZXCActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.replyPopup != null) {
            activity.replyPopup.dismiss();
        }
        // Returning false leaves the touch unconsumed, so the view still handles it.
        return false;
    }
}
