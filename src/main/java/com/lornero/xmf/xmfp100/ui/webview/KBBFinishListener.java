/*
 * On a dialog button click, finishes the activity first and then dismisses the dialog, so the
 * whole screen closes.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.content.DialogInterface;

final class KBBFinishListener implements DialogInterface.OnClickListener {

	final KBBWebViewActivity activity;

	KBBFinishListener(KBBWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
		dialog.dismiss();
	}

	
	
}
