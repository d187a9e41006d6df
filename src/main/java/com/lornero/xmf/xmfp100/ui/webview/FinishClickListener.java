/*
 * Dialog button handler that finishes DYJLWebViewActivity and then dismisses the dialog, closing
 * the page on confirmation.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {

	final DYJLWebViewActivity activity;
	
	FinishClickListener(DYJLWebViewActivity a) {
		activity = a;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.finish();
		dialog.dismiss();
	}
}
