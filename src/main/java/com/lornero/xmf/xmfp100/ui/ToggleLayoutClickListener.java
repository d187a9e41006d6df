/*
 * Shows or hides the more-options panel on each click and hides the soft keyboard, so the panel
 * and the keyboard do not stay open together.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 切换更多选项布局的显示
 */
final class ToggleLayoutClickListener implements View.OnClickListener {
    final AnswerActivity activity;

    ToggleLayoutClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int visibility;
        if (activity.moreChooseLayout.getVisibility() == View.VISIBLE) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        activity.moreChooseLayout.setVisibility(visibility);
        // The keyboard is hidden in both directions, including when the panel is being closed.
        activity.inputMethodManager.hideSoftInputFromWindow(activity.messageEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
