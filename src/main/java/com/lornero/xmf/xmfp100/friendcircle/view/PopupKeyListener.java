/*
 * Closes the activity's replyPopup when the back key is pressed on the view it is set on.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * 提示框回退消失监听器
 */
final class PopupKeyListener implements View.OnKeyListener {
    final CZXCActivity activity;

    PopupKeyListener(CZXCActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled, so one press dismisses once rather than on both down and
        // up; replyPopup must be non-null here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    this.activity.replyPopup.dismiss();
                    break;
                default:
                    break;
            }
        }
        // Returning false lets the back key continue to other handlers.
        return false;
    }
}
