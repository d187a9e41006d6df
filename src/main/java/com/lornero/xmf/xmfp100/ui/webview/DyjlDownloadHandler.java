/*
 * Main-thread handler that turns the download status codes from DYJLWebViewActivity into UI: code
 * 1 shows the progress dialog, codes 3 and 4 dismiss it, and codes 4 to 6 show toasts.
 */
package com.lornero.xmf.xmfp100.ui.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * 自定义Handler类
 * 下载过程中控制进度对话框并提示下载结果
 */
final class DyjlDownloadHandler extends Handler {

	final DYJLWebViewActivity activity;
	
	DyjlDownloadHandler(DYJLWebViewActivity a) {
		activity = a;
	}
	
	/**
	 * 根据message.what处理下载过程中的各个状态
	 */
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// handler上接收的message为开始下载文件
			case 1:
				activity.showProgressDialog("正在下载文件");
				break;
			// 下载进度,不作处理
			case 2:
				break;
			// 下载文件完成
			case 3:
				activity.dismissProgressDialog();
				break;
			// 下载文件失败
			case 4:
				Toast.makeText(activity, "下载文件失败", Toast.LENGTH_SHORT).show();
				activity.dismissProgressDialog();
				break;
			// sd卡容量不足情况
			case 5:
				// Code 5 has no break and falls through into case 6, where the what==6 test skips
				// the second toast, so code 5 shows only its own message.
				Toast.makeText(activity, "sdcard容量不足", Toast.LENGTH_SHORT).show();
			// sd卡一开始不存在的情况
			case 6:
				if(msg.what==6){
					Toast.makeText(activity, "sdcard不存在", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
}
