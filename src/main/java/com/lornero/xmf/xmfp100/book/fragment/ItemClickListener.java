package com.lornero.xmf.xmfp100.book.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

/**
 * Opens the tapped library by reading the LibraryRecord stored as the row view's tag under
 * R.id.vili_tv_name, not by position, and passes it to fragment.adapter.openLibrary. Nothing
 * happens while the adapter is null.
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
    final FragmentBB fragment;

    ItemClickListener(FragmentBB fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        LibraryRecord record = (LibraryRecord) view
                .getTag(R.id.vili_tv_name);
        if (fragment.adapter != null) {
            fragment.adapter.openLibrary(record);
        }
    }
}
