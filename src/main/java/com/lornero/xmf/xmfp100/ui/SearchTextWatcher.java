/*
 * Keeps the search bar in step with the input. Any text shows the clear icon and labels the button
 * "搜索" (search). Empty text hides the icon, labels the button "取消" (cancel) and switches to panel
 * 1.
 */
package com.lornero.xmf.xmfp100.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
    private final SearchActivity activity;

    SearchTextWatcher(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Only onTextChanged acts. The before and after callbacks are empty.
        if (charSequence.length() > 0) {
            this.activity.clearInputIcon.setVisibility(View.VISIBLE);
            this.activity.searchButton.setText("搜索");
            return;
        }
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the bar does not
        // shift.
        this.activity.clearInputIcon.setVisibility(View.INVISIBLE);
        this.activity.searchButton.setText("取消");
        SearchActivity.switchPanel(this.activity, 1);
    }
}
