/*
 * Searches for a hot topic when its row in the hot-search list is tapped.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.model.Topic;

final class SuggestionItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchActivity activity;

    SuggestionItemClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // Position 0 is skipped and later positions are shifted down by one, so the list's first
        // row maps to no topic. Other rows fill the search box, run the search through the
        // button's own click handler and hide the keyboard.
        if (i > 0) {
            Topic topic = (Topic) this.activity.hotSearchData.get(i - 1);
            this.activity.searchEdit.setText(topic.getTopicName());
            this.activity.searchButton.performClick();
            this.activity.hideKeyboard();
        }
    }
}
