/*
 * Hides the info dialog and starts a download for the Assignment stored as the clicked view's tag.
 * The download is keyed by the assignment id, user id and class id joined with +.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.lornero.xmf.xmfp100.model.Assignment;

final class HomeItemActionClickListener implements OnClickListener {
	final HomeActivity activity;

	HomeItemActionClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Assignment assignment = (Assignment) v.getTag();
		String assignmentTag = assignment.getAssignmentId() + assignment.getUserId() + assignment.getClassId();
		if (assignment != null){
			activity.infoDialog.hide();
			activity.adapter.startDownload(assignment, assignmentTag);
		}

	}

}
