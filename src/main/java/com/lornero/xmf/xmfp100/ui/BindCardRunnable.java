/*
 * Background job that binds a card to the signed-in user with a chosen role and reports the
 * outcome to the activity's handler as a message code. It checks connectivity, logs in again
 * through AssignmentSync.autoLogin, and posts a form to the MachineCard bind endpoint. The JSON
 * errorCode then decides the code: 0 sends 4, 10005 sends 3, a non-empty errorMsg sends 7 with the
 * text as obj, and an empty message or any exception sends 5. No network sends 1 and a failed
 * login sends 2, and each path ends after its one message.
 */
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

final class BindCardRunnable implements Runnable {

	final UserBindCardActivity activity;
	final String cardId;
	final String role;

	BindCardRunnable(UserBindCardActivity activity, String cardId,
			String role) {
		this.activity = activity;
		this.cardId = cardId;
		this.role = role;
	}

	@Override
	public final void run() {
		if (!ImageUtils.isNetworkAvailable(activity)) {
			activity.handler.sendEmptyMessage(1);
			return;
		}
		String tokenId;
		String userId;
		String url;
		String response;
		try {
			boolean flag = AssignmentSync.autoLogin(activity);
			if (!flag) {
				activity.handler.sendEmptyMessage(2);
				return;
			}
			// The session's getUserId value is sent under the key tokenId and its getCountText
			// value under userId.
			tokenId = AssignmentSession.getInstance().getUserId();
			userId = AssignmentSession.getInstance().getCountText();
			url = (new StringBuilder(
					String.valueOf(MyApplication.getServerUrl())))
					.append("/n_cloudmate/mobile/MachineCard.action?userBindCard=")
					.toString();
			HashMap hashmap = new HashMap();
			hashmap.put("tokenId", tokenId);
			hashmap.put("cardId", cardId);
			hashmap.put("userId", userId);
			hashmap.put("role", role);
			hashmap.put("useGzippedJson", "1");
			response = ImageUtils.postForm(url, hashmap);
			Log.i("--8008--", response);
			// A response that is not JSON or has no errorCode throws into the catch, which reports
			// code 5.
			JSONObject jsonobject = new JSONObject(response);
			int errorCode = jsonobject.getInt("errorCode");
			if (errorCode == 0) {
				activity.handler.sendEmptyMessage(4);
				return;
			}
			if (errorCode == 10005) {
				activity.handler.sendEmptyMessage(3);
				return;
			}
			// A missing errorMsg key also throws and ends as code 5.
			String errorMsg = jsonobject.getString("errorMsg");
			if (TextUtils.isEmpty(errorMsg)) {
				activity.handler.sendEmptyMessage(5);
				return;
			}
			Message message = new Message();
			message.what = 7;
			message.obj = errorMsg;
			activity.handler.sendMessage(message);
		} catch (Exception exception) {
			activity.handler.sendEmptyMessage(5);
			exception.printStackTrace();
		}
	}
}
