/*
 * Dialog click listener held for the login activity; its onClick ignores both the dialog and the
 * button index and does no work.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

final class DialogDismissListener implements OnClickListener {
	final LoginActivity activity;

	DialogDismissListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}

}
