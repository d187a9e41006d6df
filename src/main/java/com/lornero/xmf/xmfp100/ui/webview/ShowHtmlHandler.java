/*
 * Turns numbered download status messages into UI on the activity: a progress dialog while a file
 * downloads, its removal when done, and short toasts for failure or storage problems.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ShowHtmlHandler extends Handler {

	final ShowHtmlWebViewActivity activity;

	ShowHtmlHandler(ShowHtmlWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		// Code 2 and any unlisted value do nothing; code 3 hides the dialog and then falls into 2.
		switch (msg.what) {

		case 1:
			ShowHtmlWebViewActivity.showProgressDialog(this.activity, "正在下载文件");
			break;
		case 3:
			ShowHtmlWebViewActivity.dismissProgressDialog(this.activity);
			// falls through
		case 2:
			return;
		case 4:
			Toast.makeText(this.activity, "下载文件失败", Toast.LENGTH_SHORT).show();
			ShowHtmlWebViewActivity.dismissProgressDialog(this.activity);
			return;
		case 5:
			Toast.makeText(this.activity, "sdcard容量不足", Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(this.activity, "sdcard不存在", Toast.LENGTH_SHORT).show();
			return;
		}
	}
}
