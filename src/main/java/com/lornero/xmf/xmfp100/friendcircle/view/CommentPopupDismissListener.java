/*
 * Closes the soft keyboard when the popup this listener is registered on is dismissed.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

final class CommentPopupDismissListener implements PopupWindow.OnDismissListener {

    /**
     * 评论提示框关闭监听器
     */
    final CZXCActivity activity;

    CommentPopupDismissListener(CZXCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // toggleSoftInput flips the keyboard's current state, so this hides the keyboard only if
        // it is open when the popup closes.
        activity.inputMethodManager.toggleSoftInput(
                0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
