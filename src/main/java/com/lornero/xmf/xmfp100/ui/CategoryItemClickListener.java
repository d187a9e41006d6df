/*
 * Opens the third-level category list for a tapped suggestion row by passing its ItemScore to
 * SearchActivity.openCate3List.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.model.ItemScore;

final class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchActivity activity;

    CategoryItemClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The adapter position indexes suggestItems directly, with no header offset. A null entry
        // at that position is ignored.
        ItemScore itemScore = (ItemScore) this.activity.suggestItems.get(i);
        if (itemScore != null) {
            SearchActivity.openCate3List(this.activity, itemScore);
        }
    }
}
