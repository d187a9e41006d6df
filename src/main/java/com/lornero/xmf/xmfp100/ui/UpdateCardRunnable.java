/*
 * Background job that sends a card update with the chosen role for the signed-in user and reports
 * to UserUpdateCardActivity's handler. It follows the same steps as BindCardRunnable but posts to
 * the userUpdateCard endpoint. It checks connectivity (code 1), runs autoLogin (code 2) and posts
 * tokenId, cardId, userId, role and useGzippedJson. errorCode 0 then sends 4, 10005 sends 3, a
 * non-empty errorMsg sends 7 with the text as obj, and an empty one or any exception sends 5.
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

final class UpdateCardRunnable implements Runnable {

	final UserUpdateCardActivity activity;
	final String cardId;
	final String role;

	@Override
	public final void run() {
		String tokenId;
		String userId;
		String url;
		String response;
		// flag is reused for the autoLogin result, so this first value only chooses the network
		// branch.
		boolean flag = ImageUtils.isNetworkAvailable(activity);
		if (flag) {
			try {
				flag = AssignmentSync.autoLogin(activity);
				if (flag) {
					// As in the bind job, the session's getUserId value goes out as tokenId and
					// getCountText as userId.
					tokenId = AssignmentSession.getInstance().getUserId();
					userId = AssignmentSession.getInstance().getCountText();
					url = (new StringBuilder(
							String.valueOf(MyApplication.getServerUrl())))
							.append("/n_cloudmate/mobile/MachineCard.action?userUpdateCard=")
							.toString();
					HashMap hashmap = new HashMap();
					hashmap.put("tokenId", tokenId);
					hashmap.put("cardId", cardId);
					hashmap.put("userId", userId);
					hashmap.put("role", role);
					hashmap.put("useGzippedJson", "1");
					response = ImageUtils.postForm(url, hashmap);
					Log.i("--8008--", response);
					JSONObject jsonobject = new JSONObject(response);
					int errorCode = jsonobject.getInt("errorCode");
					if (errorCode == 0)
						activity.handler.sendEmptyMessage(4);
					else if (errorCode == 10005) {
						activity.handler.sendEmptyMessage(3);
					} else {
						String errorMsg = jsonobject.getString("errorMsg");
						// A missing errorMsg key throws and ends in the catch as code 5.
						if (TextUtils.isEmpty(errorMsg))
							activity.handler.sendEmptyMessage(5);
						else {
							Message message = new Message();
							message.what = 7;
							message.obj = errorMsg;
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

	UpdateCardRunnable(UserUpdateCardActivity activity, String cardId,
			String role) {
		this.activity = activity;
		this.cardId = cardId;
		this.role = role;
	}
}
