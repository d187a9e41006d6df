/*
 * Main-thread receiver for UserBindCardActivity's message codes, most of them sent by
 * BindCardRunnable. Code 6 opens the progress dialog, and every other handled code first closes it
 * and then shows a toast. Success (4) also finishes the activity, and unhandled codes do nothing.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Handler;
import android.os.Message;

import com.lornero.xmf.xmfp100.common.ImageUtils;

final class UserBindCardHandler extends Handler {

	final UserBindCardActivity activity;

	UserBindCardHandler(UserBindCardActivity userbindcardactivity) {
		activity = userbindcardactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 1: // '\001'
			UserBindCardActivity.dismissProgressDialog(activity);
			ImageUtils.showToast(activity,
					"\u65E0\u7F51\u7EDC\u8FDE\u63A5");
			break;
		case 3: // '\003'
			// Code 3 (errorCode 10005) and code 2 (autoLogin failed) show the same text.
			UserBindCardActivity.dismissProgressDialog(activity);
			ImageUtils.showToast(activity,
					"\u8BF7\u91CD\u65B0\u767B\u5F55");
			break;
		case 2: // '\002'
			UserBindCardActivity.dismissProgressDialog(activity);
			ImageUtils.showToast(activity,
					"\u8BF7\u91CD\u65B0\u767B\u5F55");
			break;
		case 4: // '\004'
			UserBindCardActivity.dismissProgressDialog(activity);
			ImageUtils.showToast(activity, "\u7ED1\u5B9A\u6210\u529F");
			activity.finish();
			break;
		case 5: // '\005'
			UserBindCardActivity.dismissProgressDialog(activity);
			ImageUtils.showToast(activity, "\u7ED1\u5B9A\u5931\u8D25");
			break;
		case 7: // '\007'
			UserBindCardActivity.dismissProgressDialog(activity);
			// Code 7 carries the server's error text in obj.
			String s = (String) message.obj;
			ImageUtils.showToast(activity, s);
			break;
		case 6: // '\006'
			UserBindCardActivity.showProgressDialog(activity, "\u5904\u7406\u4E2D...");
			break;
		}
	}
}
