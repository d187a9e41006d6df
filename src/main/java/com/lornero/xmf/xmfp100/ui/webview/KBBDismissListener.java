/*
 * Dismisses the dialog on a button click without touching the activity or any running download.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.content.DialogInterface;

final class KBBDismissListener implements DialogInterface.OnClickListener {

	final KBBWebViewActivity activity;

	KBBDismissListener(KBBWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
