/*
 * Handles push broadcasts by their "action" extra. Action 10001 reports receipt back to the push
 * SDK and logs any pass-through payload. Action 10002 stores the new client id and starts a thread
 * that reports it to the server. Any other action is ignored.
 */
package com.lornero.xmf.xmfp100.getui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;

public class PushDemoReceiver extends BroadcastReceiver {

	String clientId = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GetuiSdkDemo", "onReceive() action="
				+ bundle.getInt("action"));
		switch (bundle.getInt("action")) {

		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			String taskid = bundle.getString("taskid");
			String messageid = bundle.getString("messageid");

			// 第三方回执调用接口
			boolean result = PushManager.getInstance().sendFeedbackMessage(
					context, taskid, messageid, 90001);
			System.out.println("第三方回执接口调用"
					+ (result ? "成功" : "失败"));

			if (payload != null) {
				// The payload bytes are decoded with the platform's default charset.
				String data = new String(payload);
				Log.d("GetuiSdkDemo", "Got Payload:" + data);
			}
			break;

		case 10002:
			// 获取ClientID(CID)
			clientId = bundle.getString("clientid");
			
			 Thread thread = new Thread(new ClientIdReportTask(this));
			 thread.start();
			 
			break;

		default:
			break;
		}
	}

}
