/*
 * Shows the password clear button while the field holds any text and hides it again when the field
 * is emptied, keeping the button's layout space; only onTextChanged does work.
 */
package com.lornero.xmf.xmfp100.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PasswordWatcher implements TextWatcher {
    final LoginActivity activity;

    PasswordWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
            int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
        // Checking s.length() on every change covers typing, pasting and clearing alike.
        if (s.length() > 0) {
            activity.passwordDeleteButton.setVisibility(View.VISIBLE);
        } else {
            activity.passwordDeleteButton.setVisibility(View.INVISIBLE);
        }
    }
}
