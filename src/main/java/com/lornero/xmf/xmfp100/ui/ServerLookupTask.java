/*
 * Resolves a server name to a URL on a worker thread. It posts the name to a fixed lookup
 * endpoint, and when the reply's errorCode is 0 it saves the name and URL. It then sends code 12
 * so that LoginHandler shows the new name.
 */
package com.lornero.xmf.xmfp100.ui;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class ServerLookupTask implements Runnable {
	final ServerNameDialogListener listener;
	final String serverName;

	ServerLookupTask(ServerNameDialogListener listener, String serverName) {
		this.listener = listener;
		this.serverName = serverName;
	}

	@Override
	public final void run() {
		try {
			String serverURL = "https://www.server-lookup.example/cloudmate/mobile/Common.action?getServer=";
			Map map = new HashMap();
			map.put("name", this.serverName);

			String responseMsg = ImageUtils.postForm(serverURL, map);
			Log.d(LoginActivity.LOG_TAG, "responseMsg:" + responseMsg);

			// A null reply sends code 3, the connection-error path; a nonzero errorCode or an
			// exception sends nothing.
			if (responseMsg == null) {
				listener.activity.handler.sendEmptyMessage(3);
				return;
			}

			JSONObject json = new JSONObject(responseMsg);
			if (json.getInt("errorCode") == 0) {
				String url = json.getString("url");

				// The name and URL are stored in preferences under server_name and server_url and
				// also in MyApplication, whose getServerUrl SaveUserInfoTask reads.
				ImageUtils.saveStringPreference(listener.activity, "server_name",
						this.serverName);
				ImageUtils.saveStringPreference(listener.activity, "server_url",
						url);

				MyApplication.setAppTag(this.serverName);
				MyApplication.setServerUrl(url);

				listener.activity.handler.sendEmptyMessage(12);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
