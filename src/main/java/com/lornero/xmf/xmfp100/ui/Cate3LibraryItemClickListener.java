/*
 * Opens the library record behind a tapped row through the activity's itemAdapter. The record is
 * read from the row's view tag, not looked up by position. A tap that arrives before itemAdapter
 * exists does nothing.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

final class Cate3LibraryItemClickListener implements AdapterView.OnItemClickListener {

	final ShowCate3ListActivity activity;

	Cate3LibraryItemClickListener(
			ShowCate3ListActivity showcate3listactivity) {
		activity = showcate3listactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view,
			int i, long l) {
		// The record comes from the row tag keyed by R.id.vili_tv_name, so the adapter must set
		// that tag to a LibraryRecord. Clicks are ignored while itemAdapter is null.
		LibraryRecord item = (LibraryRecord) view.getTag(R.id.vili_tv_name);
		if (activity.itemAdapter != null) {
			activity.itemAdapter.openLibrary(item);
		}

	}
}
