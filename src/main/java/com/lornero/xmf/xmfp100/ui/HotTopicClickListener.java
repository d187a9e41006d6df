/*
 * Fills the search box with a history entry's title when that entry's view is tapped, then starts
 * a search.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;

import com.lornero.xmf.xmfp100.model.SearchHistoryItem;

final class HotTopicClickListener implements View.OnClickListener {
    private final SearchActivity activity;

    HotTopicClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public final void onClick(View view) {
        int i = 0;
        // The tapped view is found by a linear scan of historyContent's children. Its index is
        // then used in historyTags, so the two must be kept in the same order.
        while (true) {
            if (i < this.activity.historyContent.getChildCount()) {
                if (this.activity.historyContent.getChildAt(i) == view) {
                    SearchHistoryItem searchHistoryItem = (SearchHistoryItem) this.activity.historyTags.get(i);
                    this.activity.searchEdit.setText(searchHistoryItem.getTitle());
                    // performClick runs the search button's own handler, so the search follows the
                    // same path as a manual tap.
                    this.activity.searchButton.performClick();
                    this.activity.hideKeyboard();
                    break;
                }
                i++;
            } else {
                // If the view is not a child of historyContent, nothing happens.
                break;
            }
        }
    }
}
