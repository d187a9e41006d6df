/*
 * Handles a tap on a home-list row. It reads the Assignment stored on the row under the
 * R.id.vila_tv_name key and opens it through the adapter.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.Assignment;

final class HomeListItemClickListener implements OnItemClickListener {
	final HomeActivity activity;

	HomeListItemClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		Assignment assignment = (Assignment) view.getTag(R.id.vila_tv_name);
		if (assignment == null)
			return;

		ImageButton openButton = (ImageButton) view
				.findViewById(R.id.vila_ib_open);
		// HomeDownloadHandler makes the open button visible only when a download finishes, so taps
		// on rows that are still downloading or not yet downloaded do nothing.
		if (openButton != null && openButton.getVisibility() == View.VISIBLE) {
			if (assignment != null && activity.adapter != null) {
				activity.adapter.openAssignment(assignment);
			}
		}
	}
}
