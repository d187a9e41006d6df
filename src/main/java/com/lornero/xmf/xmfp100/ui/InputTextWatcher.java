/*
 * Watches the message box in AnswerActivity and keeps two things in step with it. One is the swap
 * between the plus button and the send button, chosen by whether the text is empty. The other is
 * the text itself, which is sanitized through TextSanitizer on every change.
 */
package com.lornero.xmf.xmfp100.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lornero.xmf.xmfp100.common.TextSanitizer;

final class InputTextWatcher implements TextWatcher {

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // Empty text shows the plus button and hides send, so sending is only offered once
        // something has been typed.
        if (s.length() == 0) {
            activity.plusButton.setVisibility(View.VISIBLE);
            activity.sendButton.setVisibility(View.GONE);
        } else {
            activity.plusButton.setVisibility(View.GONE);
            activity.sendButton.setVisibility(View.VISIBLE);
            String input = activity.messageEditText.getText().toString();
            String sanizitedInput = TextSanitizer.sanitize(input);
            // The text is rewritten only when sanitizing changed it, and the cursor is then put at
            // the end of the new text rather than where setText leaves it.
            if (!input.equals(sanizitedInput)) {
                activity.messageEditText.setText(sanizitedInput);
                activity.messageEditText.setSelection(sanizitedInput.length());
            }
        }
    }

    InputTextWatcher(AnswerActivity activity) {
        this.activity = activity;
    }

    private final AnswerActivity activity;
}
