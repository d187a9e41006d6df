/*
 * Turns a tap on a row of the account list into a login as that account.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.model.CodeLabel;

/**
 * 列表项点击时选择对应账号。
 */
final class CardItemClickListener implements AdapterView.OnItemClickListener {
    final LoginActivity activity;

    CardItemClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView arG0, View view, int position,
            long arg3) {
        // position indexes validUsers directly, so that list must be in the same order as the rows
        // the adapter shows.
        CodeLabel selectedAccount = (CodeLabel) activity.validUsers.get(position);
        LoginActivity.loginAsUser(activity, selectedAccount);
    }
}
