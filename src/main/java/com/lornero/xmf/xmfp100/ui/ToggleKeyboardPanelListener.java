/*
 * Performs the same swap as ToggleInputPanelListener, with an identical body. Whichever of text
 * entry or the recording view is visible is replaced by the other, the matching voice or keyboard
 * button is shown, and the soft keyboard follows the text field.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘输入切换点击事件
 */
final class ToggleKeyboardPanelListener implements View.OnClickListener {
    final AnswerActivity activity;

    ToggleKeyboardPanelListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.messageEditText.getVisibility() == View.VISIBLE) {
            activity.messageEditText.setVisibility(View.GONE);
            activity.recordingView.setVisibility(View.VISIBLE);
            activity.voiceButton.setVisibility(View.GONE);
            activity.keyboardButton.setVisibility(View.VISIBLE);
            activity.inputMethodManager.hideSoftInputFromWindow(activity.messageEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            activity.messageEditText.setVisibility(View.VISIBLE);
            activity.recordingView.setVisibility(View.GONE);
            activity.voiceButton.setVisibility(View.VISIBLE);
            activity.keyboardButton.setVisibility(View.GONE);
            // Focus is requested first because showSoftInput acts on the focused view.
            activity.messageEditText.requestFocus();
            activity.inputMethodManager.showSoftInput(activity.messageEditText, 0);
        }
        // Either direction also closes the more-options panel if it is open.
        if (activity.moreChooseLayout.getVisibility() == View.VISIBLE) {
            activity.moreChooseLayout.setVisibility(View.GONE);
        }
    }
}
