/*
 * Asks the server to unbind a card from the current user and reports the outcome to
 * UserUpdateCardActivity only as messages to its handler. It checks the network and logs in again
 * via AssignmentSync.autoLogin before posting the form to the MachineCard action. The JSON reply's
 * errorCode selects which message is sent.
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
import java.util.Map;

import org.json.JSONObject;

final class UnbindCardTask implements Runnable {

    /**
     * Card id and role are fixed at construction and sent unchanged as the cardId and role form
     * fields.
     */
    final String cardId;
    final String role;

    UnbindCardTask(UserUpdateCardActivity activity, String cardId, String role) {
        this.activity = activity;
        this.cardId = cardId;
        this.role = role;
    }

    @Override
    public final void run() {
        // Without a network, message 1 is posted and no request is made.
        if (!ImageUtils.isNetworkAvailable(activity)) {
            activity.handler.sendEmptyMessage(1);
            return;
        }
        try {
            // A failed automatic login posts message 2 and stops before any session values are
            // read.
            if (!AssignmentSync.autoLogin(activity)) {
                activity.handler.sendEmptyMessage(2);
                return;
            }
            // The tokenId field is filled from getUserId and the userId field from getCountText,
            // both read from the AssignmentSession singleton.
            String tokenId = AssignmentSession.getInstance().getUserId();
            String cardId = this.cardId;
            String userId = AssignmentSession.getInstance().getCountText();
            String role = this.role;
            final String url = MyApplication.getServerUrl()
                    + "/n_cloudmate/mobile/MachineCard.action?userUnbindCard=";
            final Map<String, String> params = new HashMap<String, String>();
            params.put("tokenId", tokenId);
            params.put("cardId", cardId);
            params.put("userId", userId);
            params.put("role", role);
            params.put("useGzippedJson", "1");
            String strRead = ImageUtils.postForm(url, params);
            Log.i("--8008--", strRead);
            JSONObject jo = new JSONObject(strRead);
            int errorCode = jo.getInt("errorCode");
            // errorCode 0 posts 8 and 10005 posts 3. Any other code posts 9 when errorMsg is null
            // or empty, or posts 17 carrying the text.
            if (errorCode == 0) {
                activity.handler.sendEmptyMessage(8);
            } else if (errorCode == 10005) {
                activity.handler.sendEmptyMessage(3);
            } else {
                String errorMsg = jo.getString("errorMsg");
                if (TextUtils.isEmpty(errorMsg)) {
                    activity.handler.sendEmptyMessage(9);
                } else {
                    Message msg = new Message();
                    msg.what = 17;
                    msg.obj = errorMsg;
                    activity.handler.sendMessage(msg);
                }
            }
        } catch (Exception ioE) {
            // Any exception posts message 5, including a failed post, a reply that is not JSON, or
            // a missing errorCode or errorMsg key.
            activity.handler.sendEmptyMessage(5);
            ioE.printStackTrace();
        }
    }

    private final UserUpdateCardActivity activity;
}
