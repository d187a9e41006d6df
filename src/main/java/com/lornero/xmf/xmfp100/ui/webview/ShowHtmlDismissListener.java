/*
 * Dismisses the dialog on a button click, leaving the activity and any running download untouched.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.content.DialogInterface;

final class ShowHtmlDismissListener implements DialogInterface.OnClickListener {

	final ShowHtmlWebViewActivity activity;

	ShowHtmlDismissListener(ShowHtmlWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
