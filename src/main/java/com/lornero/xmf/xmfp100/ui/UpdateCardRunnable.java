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
 * Updates the role for cardId through the userUpdateCard action. It uses the same form fields and
 * result codes as BindCardRunnable, reported to UserUpdateCardHandler.
 */
final class UpdateCardRunnable implements Runnable {

	final UserUpdateCardActivity activity;
	final String cardId;
	final String role;

	@Override
	public final void run() {
		String s;
		String s1;
		String s2;
		String s3;
		String s4;
		String s5;
		// No network sends 1 and a failed auto-login sends 2, before any request is made.
		boolean flag = ImageUtils.isNetworkAvailable(activity);
		if (flag) {
			try {
				flag = AssignmentSync.autoLogin(activity);
				if (flag) {
					s = AssignmentSession.getInstance().getUserId();
					s1 = cardId;
					s2 = AssignmentSession.getInstance().getCountText();
					s3 = role;
					s4 = (new StringBuilder(
							String.valueOf(MyApplication.getServerUrl())))
							.append("/n_cloudmate/mobile/MachineCard.action?userUpdateCard=")
							.toString();
					HashMap hashmap = new HashMap();
					hashmap.put("tokenId", s);
					hashmap.put("cardId", s1);
					hashmap.put("userId", s2);
					hashmap.put("role", s3);
					hashmap.put("useGzippedJson", "1");
					s5 = ImageUtils.postForm(s4, hashmap);
					Log.i("--8008--", s5);
					JSONObject jsonobject = new JSONObject(s5);
					int i = jsonobject.getInt("errorCode");
					// 0 sends 4 and 10005 sends 3. Otherwise the server's errorMsg goes out as 7,
					// or 5 if it is empty.
					if (i == 0)
						activity.handler.sendEmptyMessage(4);
					else if (i == 10005) {
						activity.handler.sendEmptyMessage(3);
					} else {
						String s6 = jsonobject.getString("errorMsg");
						if (TextUtils.isEmpty(s6))
							activity.handler.sendEmptyMessage(5);
						else {
							Message message = new Message();
							message.what = 7;
							message.obj = s6;
							activity.handler.sendMessage(message);
						}
					}
				} else {
					activity.handler.sendEmptyMessage(2);
					return;
				}
			} catch (Exception exception) {
				activity.handler.sendEmptyMessage(5);
				exception.printStackTrace();
			}
		} else {
			activity.handler.sendEmptyMessage(1);
			return;
		}
		return;
	}

	UpdateCardRunnable(UserUpdateCardActivity userupdatecardactivity, String s,
			String s1) {
		activity = userupdatecardactivity;
		cardId = s;
		role = s1;
	}
}
