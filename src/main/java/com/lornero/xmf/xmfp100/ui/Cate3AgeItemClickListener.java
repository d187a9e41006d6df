/*
 * Applies a tap in the age dialog of ShowCate3ListActivity. It writes the chosen age into the
 * activity's fields, asks the handler to reload, and closes the dialog.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.widget.AdapterView;

final class Cate3AgeItemClickListener implements AdapterView.OnItemClickListener {

	final ShowCate3ListActivity activity;

	Cate3AgeItemClickListener(
			ShowCate3ListActivity showcate3listactivity) {
		activity = showcate3listactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view,
			int i, long l) {
		// The stored age is the 1-based position as a string, so tapping position 0 gives "1".
		// ageOptions must follow the same order as the list.
		activity.selectedAge = "" + (i + 1);
		activity.ageText.setText((CharSequence) activity.ageOptions.get(i));
		// Message 3 makes the handler call loadData with the new age.
		activity.handler.sendEmptyMessage(3);
		// sendEmptyMessage only queues the message, so the dialog is closed before the reload
		// runs.
		activity.ageDialog.dismiss();
	}
}
