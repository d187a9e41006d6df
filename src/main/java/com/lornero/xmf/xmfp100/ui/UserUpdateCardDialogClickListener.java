/*
 * Dialog handler that ignores the button index i, so every button it is attached to starts
 * unbindCard on the activity.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.DialogInterface;

final class UserUpdateCardDialogClickListener implements DialogInterface.OnClickListener {

	final UserUpdateCardActivity activity;

	UserUpdateCardDialogClickListener(
			UserUpdateCardActivity userupdatecardactivity) {
		activity = userupdatecardactivity;
	}

	@Override
	public final void onClick(DialogInterface dialoginterface, int i) {
		activity.unbindCard();
	}
}
