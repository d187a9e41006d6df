/*
 * On the back key, cancels the activity's download, dismisses the dialog and consumes the event;
 * other keys return false and are left unconsumed.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ShowHtmlBackKeyListener implements DialogInterface.OnKeyListener {

	final ShowHtmlWebViewActivity activity;

	ShowHtmlBackKeyListener(ShowHtmlWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			this.activity.cancelDownload();
			dialog.dismiss();
			return true;
		}
		return false;
	}

}
