/*
 * Opens the library record behind a tapped search-result row through the activity's result
 * adapter.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

final class LibraryItemClickListener implements AdapterView.OnItemClickListener {
    private final SearchActivity activity;

    LibraryItemClickListener(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The record is read from the row view's tag under the vili_tv_name key rather than looked
        // up by position. If resultAdapter is null, the tap is ignored.
        LibraryRecord libraryRecord = (LibraryRecord) view.getTag(R.id.vili_tv_name);
        if (this.activity.resultAdapter != null) {
            this.activity.resultAdapter.openLibrary(libraryRecord);
        }
    }
}
