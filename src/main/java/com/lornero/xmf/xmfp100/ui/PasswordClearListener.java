/*
 * Empties the password field and hides its clear button; INVISIBLE rather than GONE keeps the
 * button's space, so the layout does not shift.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;

final class PasswordClearListener implements View.OnClickListener {
    final LoginActivity activity;

    PasswordClearListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.passwordInput.setText("");
        activity.passwordDeleteButton.setVisibility(View.INVISIBLE);
    }
}
