/*
 * Switches AnswerActivity's input bar between typing and voice recording. Each tap flips which of
 * the text box and recording view is shown, and which of the voice and keyboard buttons is shown.
 * It hides or raises the soft keyboard to match and always closes the extra options panel.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;

final class ToggleInputClickListener implements OnClickListener {

    @Override
    public final void onClick(View v) {
        // The text box's visibility decides the current mode. When it is visible the bar switches
        // to recording and hides the keyboard, since there is nothing left to type into.
        if (activity.messageEditText.getVisibility() == View.VISIBLE) {
            activity.messageEditText.setVisibility(View.GONE);
            activity.recordingView.setVisibility(View.VISIBLE);
            activity.voiceButton.setVisibility(View.GONE);
            activity.keyboardButton.setVisibility(View.VISIBLE);
            activity.inputMethodManager.hideSoftInputFromWindow(
                    activity.messageEditText.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            activity.messageEditText.setVisibility(View.VISIBLE);
            activity.recordingView.setVisibility(View.GONE);
            activity.voiceButton.setVisibility(View.VISIBLE);
            activity.keyboardButton.setVisibility(View.GONE);
            // Focus is requested before showSoftInput because the keyboard is shown for the
            // focused view.
            activity.messageEditText.requestFocus();
            activity.inputMethodManager.showSoftInput(
                    activity.messageEditText, 0);

        }
        // The options panel is closed in both modes, so switching never leaves it open over the
        // input bar.
        if (activity.moreChooseLayout.getVisibility() == View.VISIBLE) {
            activity.moreChooseLayout.setVisibility(View.GONE);
        }
    }
    
    ToggleInputClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    private final AnswerActivity activity;
}
