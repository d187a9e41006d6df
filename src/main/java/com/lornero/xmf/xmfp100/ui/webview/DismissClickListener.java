/*
 * Dialog button handler that only dismisses the dialog; onClick never uses the stored
 * DYJLWebViewActivity reference.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	final DYJLWebViewActivity activity;
	
	DismissClickListener(DYJLWebViewActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
