/*
 * Dialog key handler for DYJLWebViewActivity. The back key cancels the running download, dismisses
 * the dialog and consumes the event; other keys pass through.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {

	final DYJLWebViewActivity activity;
	
	BackKeyListener(DYJLWebViewActivity a) {
		activity = a;
	}
	
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			activity.cancelDownload();
		    dialog.dismiss();
			return true;
		}
		return false;
	}
}
