/*
 * When a dialog button is pressed, reads the typed server name and, if it is not empty, runs
 * ServerLookupTask on a new thread so the network call stays off the UI thread.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.text.TextUtils;
import android.widget.EditText;

final class ServerNameDialogListener implements OnClickListener {
	final LoginActivity activity;
	final EditText et;

	ServerNameDialogListener(LoginActivity activity, EditText et) {
		this.activity = activity;
		this.et = et;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String serverNameString = et.getText().toString();
		if (!TextUtils.isEmpty(serverNameString)) {
			// Passes this listener so the task can reach activity.handler.
			new Thread(new ServerLookupTask(this, serverNameString)).start();
		}
	}
}
