package com.lornero.xmf.xmfp100.ui;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Binds cardId with the chosen role for the current session user, then reports a result code to
 * UserBindCardHandler.
 */
final class BindCardRunnable implements Runnable {

	final UserBindCardActivity activity;
	final String cardId;
	final String role;

	BindCardRunnable(UserBindCardActivity userbindcardactivity, String s,
			String s1) {
		activity = userbindcardactivity;
		cardId = s;
		role = s1;
	}

	@Override
	public final void run() {
		if (!ImageUtils.isNetworkAvailable(activity)) {
			activity.handler.sendEmptyMessage(1);
			return;
		}
		String s;
		String s1;
		String s2;
		String s3;
		String s4;
		String s5;
		try {
			boolean flag = AssignmentSync.autoLogin(activity);
			if (!flag) {
				activity.handler.sendEmptyMessage(2);
				return;
			}
			s = AssignmentSession.getInstance().getUserId();
			s1 = cardId;
			s2 = AssignmentSession.getInstance().getCountText();
			s3 = role;
			s4 = (new StringBuilder(
					String.valueOf(MyApplication.getServerUrl())))
					.append("/n_cloudmate/mobile/MachineCard.action?userBindCard=")
					.toString();
			HashMap hashmap = new HashMap();
			// The form sends the session's getUserId value as tokenId and its getCountText value
			// as userId.
			hashmap.put("tokenId", s);
			hashmap.put("cardId", s1);
			hashmap.put("userId", s2);
			hashmap.put("role", s3);
			hashmap.put("useGzippedJson", "1");
			s5 = ImageUtils.postForm(s4, hashmap);
			Log.i("--8008--", s5);
			JSONObject jsonobject = new JSONObject(s5);
			// 0 sends 4, 10005 sends 3, and any other code sends the server's errorMsg as 7, or 5
			// if that message is empty.
			int i = jsonobject.getInt("errorCode");
			if (i == 0) {
				activity.handler.sendEmptyMessage(4);
				return;
			}
			if (i == 10005) {
				activity.handler.sendEmptyMessage(3);
				return;
			}
			// A response without "errorMsg" throws, and the catch reports it as 5.
			String s6 = jsonobject.getString("errorMsg");
			if (TextUtils.isEmpty(s6)) {
				activity.handler.sendEmptyMessage(5);
				return;
			}
			Message message = new Message();
			message.what = 7;
			message.obj = s6;
			activity.handler.sendMessage(message);
		} catch (Exception exception) {
			activity.handler.sendEmptyMessage(5);
			exception.printStackTrace();
		}
	}
}
