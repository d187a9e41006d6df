/*
 * Keeps the account clear button's visibility tied to whether the field is empty; the before and
 * after callbacks are left empty.
 */
package com.lornero.xmf.xmfp100.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 账号输入框有内容时显示清除按钮。
 */
final class UsernameWatcher implements TextWatcher {
    final LoginActivity activity;

    UsernameWatcher(LoginActivity activity) {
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
        // Hiding with INVISIBLE matches UsernameClearListener, so both paths leave the same
        // layout.
        if (s.length() > 0) {
            activity.accountDeleteButton.setVisibility(View.VISIBLE);
        } else {
            activity.accountDeleteButton.setVisibility(View.INVISIBLE);
        }
    }
}
