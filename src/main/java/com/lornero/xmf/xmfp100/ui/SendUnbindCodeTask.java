/*
 * Background job that asks the server, through sendUnbindCellPhoneCheckCode, to send a code to the
 * currently bound phone, then reports to ChangeCellPhoneStep1Handler. It also manages the
 * activity's sending flag: every path except success clears it. On success the flag stays set
 * until the countdown started by message 4 clears it through ResetUnbindCodeButtonTask.
 */
package com.lornero.xmf.xmfp100.ui;

import android.text.TextUtils;
import android.util.Log;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class SendUnbindCodeTask implements Runnable {
    final ChangeCellPhoneStep1Activity activity;

    SendUnbindCodeTask(ChangeCellPhoneStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Each early exit clears sending before posting its code, so the flag remains set only
        // after a code was actually sent.
        if (!ImageUtils.isNetworkAvailable(activity)) {
            activity.sending = Boolean.FALSE;
            activity.handler.sendEmptyMessage(1);
            return;
        }
        try {
            // 获取页面数据
            String cellPhone = activity.etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(cellPhone)) {
                activity.sending = Boolean.FALSE;
                activity.handler.sendEmptyMessage(2);
                return;
            }
            String key = AssignmentSession.getInstance().getUserId();
            String url = MyApplication.getServerUrl()
                    + "/n_cloudmate/mobile/Common.action?"
                    + "sendUnbindCellPhoneCheckCode";
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("tokenId", key);
            postParam.put("phone", cellPhone);
            String resp = ImageUtils.postForm(url, postParam);
            Log.i("--8008--", resp);
            JSONObject sendUnbindCodeResponse = new JSONObject(resp);
            int errorCode = sendUnbindCodeResponse.getInt("errorCode");
            // Success posts 4 and leaves sending set. errorCode 10002 maps to 3, 10001 to 7, and
            // anything else or any exception to 5.
            if (errorCode == 0) {
                activity.handler.sendEmptyMessage(4);
            } else if(errorCode == 10002) {// 手机号码错误
                activity.sending = Boolean.FALSE;
                activity.handler.sendEmptyMessage(3);
            } else if (errorCode == 10001) {
                activity.sending = Boolean.FALSE;
                activity.handler.sendEmptyMessage(7);// 服务器异常
            } else {
                activity.sending = Boolean.FALSE;
                activity.handler.sendEmptyMessage(5);// 发送失败
            }
        } catch (Exception e) {
            activity.sending = Boolean.FALSE;
            activity.handler.sendEmptyMessage(5);// 发送失败
        }
    }
}
