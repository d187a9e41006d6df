/*
 * Main-thread receiver for UserUpdateCardActivity's message codes. 6 and 16 open the progress
 * dialog, and every other handled code closes it and shows a toast. Codes 1 to 5 and 7 match those
 * sent by UpdateCardRunnable. Code 8, like the update success code 4, also finishes the activity.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Handler;
import android.os.Message;

import com.lornero.xmf.xmfp100.common.ImageUtils;

final class UserUpdateCardHandler extends Handler {

	@Override
	public void handleMessage (Message message) {
		switch (message.what) {
		case 9: // '\t'
			activity.dismissProgressDialog ();
			ImageUtils.showToast (activity, "解绑失败");
			break;
		case 5: // '\005'
			activity.dismissProgressDialog ();
			ImageUtils.showToast (activity, "修改失败");
			break;
		case 8: // '\b'
			activity.dismissProgressDialog ();
			ImageUtils.showToast (activity, "解绑成功");
			activity.finish ();
			break;
		case 7: // '\007'
			activity.dismissProgressDialog ();
			// Codes 7 and 17 both cast obj to String for the toast text, so senders must put a
			// String there.
			String s = (String) message.obj;
			ImageUtils.showToast (activity, s);
			break;
		case 4: // '\004'
			activity.dismissProgressDialog ();
			ImageUtils.showToast (activity, "修改成功");
			activity.finish ();
			break;
		case 3: // '\003'
			activity.dismissProgressDialog ();
			ImageUtils.showToast (activity, "请重新登录");
			break;
		case 2: // '\002'
			activity.dismissProgressDialog ();
			ImageUtils.showToast (activity, "请重新登录");
			break;
		case 1: // '\001'
			activity.dismissProgressDialog ();
			ImageUtils.showToast (activity, "无网络连接");
			break;
		case 17: // '\021'
			activity.dismissProgressDialog ();
			String s1 = (String) message.obj;
			ImageUtils.showToast (activity, s1);
			break;
		case 16: // '\020'
			activity.showProgressDialog ("处理中...");
			break;
		case 6: // '\006'
			activity.showProgressDialog ("处理中...");
			break;
		default:
			break;
		}
	}

	final UserUpdateCardActivity activity;

	UserUpdateCardHandler (UserUpdateCardActivity userupdatecardactivity) {
		activity = userupdatecardactivity;
	}
}
