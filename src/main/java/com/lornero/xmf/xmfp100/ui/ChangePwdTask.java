/*
 * Background job that submits the change-password form to the server's changePwd action and
 * reports the outcome to ChangePwdActivity's handler as a message code. It reads the three
 * password strings already copied into the activity and posts them with the session user id as
 * tokenId. The JSON reply is mapped to 2 for success, 3 and 4 for the two rejections the server
 * reports, and 5 for every other reply or exception.
 */
package com.lornero.xmf.xmfp100.ui;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class ChangePwdTask implements Runnable {
    final ChangePwdActivity activity;

    ChangePwdTask(ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            String changePwdResp;               // 修改密码返回数据
            JSONObject sendObject;              // 发送后的json对象
            // Stays -1 unless changePwdResult is 0, 1 or 2; the fallback below uses it to tell
            // whether a message has already been sent.
            int changePwdResult = -1;          // 修改密码 0 成功   1 原始密码错误  2 两次密码不一致
            // 获取页面数据
            String key = AssignmentSession.getInstance().getUserId();
            String oldPwd = activity.oldPwd;
            String newPwd = activity.newPwd;
            String confirmPwd = activity.confirmPwd;
            // The query string names the action and ends with a trailing '&'; every value travels
            // in the POST body.
            String url = MyApplication.getServerUrl()
                    + "/n_cloudmate/mobile/Common.action?"
                    + "changePwd" + "&";

            Map<String, String> postParam = new HashMap<String, String>();
            postParam.put("tokenId", key);
            postParam.put("oldPwd", oldPwd);
            postParam.put("newPwd1", newPwd);
            postParam.put("newPwd2", confirmPwd);
            postParam.put("useGzippedJson", "1");
            changePwdResp = ImageUtils.postForm(url, postParam);

            // JSON解析
            sendObject = new JSONObject(changePwdResp);
            Log.i("--88009--", changePwdResp);
            // getInt throws when errorCode is missing, and the catch turns that into code 5.
            int res = sendObject.getInt("errorCode");
            if (res == 0) {
                if (sendObject.has("changePwdResult")) {
                    int result = sendObject.getInt("changePwdResult");
                    if (result == 0) {         // 密码修改 成功
                        activity.handler.sendEmptyMessage(2);
                        changePwdResult = result;
                    } else if (result == 1) { // 原始密码错误
                        activity.handler.sendEmptyMessage(3);
                        changePwdResult = result;
                    } else if (result == 2) { // 两次密码不一致
                        activity.handler.sendEmptyMessage(4);
                        changePwdResult = result;
                    }

                }
                // 未返回已知结果时按失败处理
                if (changePwdResult < 0) {
                    activity.handler.sendEmptyMessage(5);
                }
            } else {
                activity.handler.sendEmptyMessage(5);
            }
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.sendEmptyMessage(5);
        }
    }
}
