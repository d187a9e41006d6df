/*
 * Opens or closes AnswerActivity's extra options panel on each tap and hides the soft keyboard
 * either way.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

final class TogglePanelClickListener implements OnClickListener {

    @Override
    public final void onClick(View v) {
        if (activity.moreChooseLayout.getVisibility() == View.VISIBLE) {
            activity.moreChooseLayout.setVisibility(View.GONE);
        } else {
            activity.moreChooseLayout.setVisibility(View.VISIBLE);
        }
        // The keyboard is hidden whether the panel opened or closed, so the panel is never covered
        // by it.
        activity.inputMethodManager.hideSoftInputFromWindow(
                activity.messageEditText.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    TogglePanelClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    private final AnswerActivity activity;
}
