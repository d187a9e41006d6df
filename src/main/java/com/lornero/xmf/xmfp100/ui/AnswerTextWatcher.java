/*
 * Keeps the answer input's buttons and text in step with its content. Empty input shows the plus
 * button; non-empty input shows the send button and runs the text through TextSanitizer, writing
 * back only a result that differs.
 */
package com.lornero.xmf.xmfp100.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lornero.xmf.xmfp100.common.TextSanitizer;

final class AnswerTextWatcher implements TextWatcher {
    final AnswerActivity activity;

    AnswerTextWatcher(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        if (s.length() == 0) {
            activity.plusButton.setVisibility(View.VISIBLE);
            activity.sendButton.setVisibility(View.GONE);
        } else {
            activity.plusButton.setVisibility(View.GONE);
            activity.sendButton.setVisibility(View.VISIBLE);

            // The text is read from messageEditText rather than s; when the sanitized text differs
            // it is written back and setSelection moves the cursor to its end.
            String temp = activity.messageEditText.getText().toString();
            String s2 = TextSanitizer.sanitize(temp);
            if (!temp.equals(s2)) {
                activity.messageEditText.setText(s2);
                activity.messageEditText.setSelection(s2.length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
