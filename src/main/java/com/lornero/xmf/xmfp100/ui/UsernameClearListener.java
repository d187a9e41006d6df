/*
 * Empties the account field and hides its clear button, using INVISIBLE so the button keeps its
 * space in the layout.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;

final class UsernameClearListener implements View.OnClickListener {
    final LoginActivity activity;

    UsernameClearListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.accountInput.setText("");
        activity.accountDeleteButton.setVisibility(View.INVISIBLE);
    }
}
