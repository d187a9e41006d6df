/*
 * Background job that verifies the SMS code for binding a phone. It checks connectivity and the
 * two input fields, posts phone, code and the session user id to bindCellPhoneCheckCode, and maps
 * the reply to a BindCellPhoneHandler message. Each path sends exactly one message, so the handler
 * always gets an outcome.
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

final class CheckBindCodeTask implements Runnable {
    final BindCellPhoneActivity activity;

    CheckBindCodeTask(BindCellPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // 判断网络是否可用
        if (!ImageUtils.isNetworkAvailable(activity)) {
            activity.handler.sendEmptyMessage(1);// 网络错误
            return;
        }


        try {
            // 获取页面数据
            String cellPhone = activity.etPhone.getText().toString().trim();
            String code = activity.etCode.getText().toString().trim();
            if (TextUtils.isEmpty(cellPhone)) {
                activity.handler.sendEmptyMessage(2);
                return;
            }
            if (TextUtils.isEmpty(code)) {
                activity.handler.sendEmptyMessage(9);
                return;
            }
            String key = AssignmentSession.getInstance().getUserId();
            String url = MyApplication.getServerUrl()
                    + "/n_cloudmate/mobile/Common.action?"
                    + "bindCellPhoneCheckCode";
            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("tokenId", key);
            postParam.put("phone", cellPhone);
            postParam.put("checkCode", code);
            String resp = ImageUtils.postForm(url, postParam);
            Log.i("--8008--", resp);
            JSONObject checkBindCodeResponse = new JSONObject(resp);
            int errorCode = checkBindCodeResponse.getInt("errorCode");
            if (errorCode == 0) {
                // tempText is set before code 16 is sent, so the verified number is in place when
                // the handler runs.
                activity.tempText = cellPhone;
                activity.handler.sendEmptyMessage(16);// 绑定成功
            } else if (errorCode == 10002) {
                activity.handler.sendEmptyMessage(17);// 验证失败
            } else if(errorCode == 10001) {
                activity.handler.sendEmptyMessage(7);// 服务器异常
            } else {
                activity.handler.sendEmptyMessage(18);// 绑定失败
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(18);// 绑定失败
        }
    }
}
