/*
 * Hides the info dialog and opens the Assignment stored as the clicked view's tag; a view with no
 * tag is ignored.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.view.View.OnClickListener;

import com.lornero.xmf.xmfp100.model.Assignment;

final class HomeTagClickListener implements OnClickListener {
	final HomeActivity activity;
	
	HomeTagClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Assignment assignment = (Assignment) v.getTag();
		if(assignment != null){
			activity.infoDialog.hide();
			activity.adapter.openAssignment(assignment);
		}
	}

}
