package com.lornero.xmf.xmfp100.ui;

import android.view.View;
import android.widget.AdapterView;

final class UserUpdateCardItemClickListener implements	AdapterView.OnItemClickListener {

	final UserUpdateCardActivity activity;

	UserUpdateCardItemClickListener(
			UserUpdateCardActivity userupdatecardactivity) {
		activity = userupdatecardactivity;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view,
			int i, long l) {
		// Position i indexes roles directly; the chosen role goes to selectRole.
		String s = (String) activity.roles.get(i);
		activity.selectRole(s);
	}
}
