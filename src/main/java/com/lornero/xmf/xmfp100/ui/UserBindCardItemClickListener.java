/*
 * Handles a tap in the role list: the clicked position indexes activity.roles, and the role string
 * there is passed to UserBindCardActivity.selectRole.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.widget.AdapterView;

final class UserBindCardItemClickListener implements AdapterView.OnItemClickListener {

	final UserBindCardActivity activity;

	UserBindCardItemClickListener(
			UserBindCardActivity userbindcardactivity) {
		activity = userbindcardactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view,
			int i, long l) {
		String s = (String) activity.roles.get(i);
		UserBindCardActivity.selectRole(activity, s);
	}
}
