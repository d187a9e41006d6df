/*
 * Runs the login request on a worker thread and reports each outcome to activity.handler as a code
 * that LoginHandler acts on. It sends 1 first, then parses the JSON reply. A nonzero errorCode
 * becomes a ServerException, and resultCode 1 stores the user in AssignmentSession and sends 5.
 * ResultCode 2 fills activity.validUsers and sends 9 or 8, and resultCode 0 sends 3. Any other
 * resultCode sends nothing after 1.
 */
package com.lornero.xmf.xmfp100.ui;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.exception.ServerException;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.CodeLabel;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoginRequestTask implements Runnable {
	final LoginActivity activity;
	final Boolean autoLogin;

	LoginRequestTask(LoginActivity activity, Boolean autoLogin) {
		this.activity = activity;
		this.autoLogin = autoLogin;
	}

	@Override
	public final void run() {
		// Code 1 lets LoginHandler show the progress dialog for a manual login before the blocking
		// network call.
		activity.handler.sendEmptyMessage(1);

		try {
			String result = CloudApi.login(activity.account, activity.password);

			// 填充数据
			JSONObject json = new JSONObject(result);

			int errorCode = json.getInt("errorCode");
			int resultCode = json.getInt("resultCode");

			if (errorCode != 0) {
				throw new ServerException(errorCode);
			} else if (resultCode == 1) {
				String userTokenId = json.getString("tokenId");
				String userId = json.getString("userId");
				String userName = json.getString("userName");
				String portraitUrl = json.getString("portraitUrl");
				String thumbPortraitUrl = json.getString("thumbPortraitUrl");

				// The fields are stored crosswise: userId goes to countText, userName to classId,
				// tokenId to userId, portraitUrl to endTime and thumbPortraitUrl to title.
				// SaveUserInfoTask reads the token and user id back through getUserId and
				// getCountText.
				AssignmentSession as = AssignmentSession.getInstance();
				as.setCountText(userId);
				as.setClassId(userName);

				as.setUserId(userTokenId);
				as.setEndTime(portraitUrl);
				as.setTitle(thumbPortraitUrl);

				as.reset();

				// This runs before code 5 is sent, since LoginHandler finishes the activity on
				// that code.
				activity.saveLoginInfo();

				activity.handler.sendEmptyMessage(5);
			} else if (resultCode == 2) {
				// 有多个可用身份，由用户选择一个登录
				activity.validUsers.clear();

				JSONArray vuListArray = json.getJSONArray("validUserList");
				// An empty user list is handled as a failure and sends 3.
				if (vuListArray == null || vuListArray.length() == 0) {
					activity.handler.sendEmptyMessage(3);
				} else {
					for (int i = 0; i < vuListArray.length(); i++) {
						JSONObject vuJson = vuListArray.getJSONObject(i);
						CodeLabel cl = new CodeLabel();
						cl.setCode(vuJson.getString("userId"));
						cl.setLabel(vuJson.getString("userName"));
						cl.setDescription(vuJson.getString("thumbPortraitUrl"));

						activity.validUsers.add(cl);
					}
					// Auto-login sends 9, which tries the saved userId first; a manual login sends
					// 8, which always shows the chooser.
					if (autoLogin) {
						activity.handler.sendEmptyMessage(9);
					} else {
						activity.handler.sendEmptyMessage(8);
					}
				}
			} else if (resultCode == 0) {
				activity.handler.sendEmptyMessage(3);
			}

		} catch (ServerException e) {
			// Codes 10003 and 10004 map to 6 and 7, which LoginHandler shows as the
			// account_not_exit and password_not_match toasts; every other server error code falls
			// back to 3.
			if (e.getErrorCode() == 10003) {
				activity.handler.sendEmptyMessage(6);
				e.printStackTrace();
			} else if (e.getErrorCode() == 10004) {
				activity.handler.sendEmptyMessage(7);
				e.printStackTrace();
			} else {
				activity.handler.sendEmptyMessage(3);
				e.printStackTrace();
			}

		} catch (Exception e) {
			// JSON parse errors, missing keys and network failures all end in code 3, the
			// connection-error toast.
			activity.handler.sendEmptyMessage(3);
			e.printStackTrace();
		}
	}

}
