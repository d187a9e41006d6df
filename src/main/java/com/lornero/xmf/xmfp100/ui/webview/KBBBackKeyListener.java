/*
 * On the back key, cancels the activity's download, dismisses the dialog and consumes the event;
 * other keys return false and are not consumed.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class KBBBackKeyListener implements DialogInterface.OnKeyListener {

	final KBBWebViewActivity activity;

	KBBBackKeyListener(KBBWebViewActivity activity) {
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
