/*
 * Fetches the signed-in user's card list on a background thread and hands the result to
 * ManageJSkActivity's handler by message code. It checks the network, then
 * AssignmentSync.autoLogin, then posts the session token and user id and parses the JSON reply. On
 * errorCode 0 it rebuilds activity.cards, and message 4 then passes that list to the card adapter
 * on the handler's thread.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.KeyValue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通过 getUserCardList 获取卡片列表。
 */
final class CardListLoader implements Runnable {
    final ManageJSkActivity activity;

    CardListLoader(ManageJSkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Without a network no request is made and message 1 is sent.
        if (!ImageUtils.isNetworkAvailable(activity)) {
            activity.handler.sendEmptyMessage(1);
        } else {

            try {
                // autoLogin returning false sends 2; an exception from it falls into the catch and
                // sends 5.
                if (AssignmentSync.autoLogin(activity)) {
                    // The token is read through getUserId and the user id through getCountText,
                    // the same session fields AccountLoginTask fills at login.
                    String tokenId = (AssignmentSession.getInstance()
                            .getUserId());
                    String userId = AssignmentSession.getInstance()
                            .getCountText();
                    String getUserCardListUrl = MyApplication.getServerUrl()
                            + "/n_cloudmate/mobile/MachineCard.action?getUserCardList=";
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tokenId", tokenId);
                    params.put("userId", userId);
                    // useGzippedJson is sent as the string 1.
                    params.put("useGzippedJson", "1");
                    String getUserCardListStr = ImageUtils.postForm(
                            getUserCardListUrl, params);
                    Log.i("--8008--", getUserCardListStr);
                    JSONObject getUserCardListObj = null;
                    getUserCardListObj = new JSONObject(getUserCardListStr);
                    int errorCode = getUserCardListObj.getInt("errorCode");

                    switch (errorCode) {
                    case 0:
                        // cards is cleared only after errorCode 0 is seen, so an error reply
                        // leaves the previous list in place. If parsing fails partway through the
                        // loop, cards keeps the entries added so far and message 4 is not sent.
                        activity.cards.clear();
                        JSONArray jsonArray = getUserCardListObj
                                .getJSONArray("cardList");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            KeyValue card = new KeyValue();
                            // Each card becomes a KeyValue with cardId as its name and role as its
                            // value.
                            card.setName(jsonObject.getString("cardId"));
                            card.setValue(jsonObject.getString("role"));
                            activity.cards.add(card);
                        }
                        activity.handler.sendEmptyMessage(4);
                        break;
                    // 10005 sends 3, which ManageHandler shows as a request to log in again.
                    case 10005:
                        activity.handler.sendEmptyMessage(3);
                        break;
                    default:
                        // A missing errorMsg key throws and ends in the catch with 5. An empty one
                        // also sends 5, while a non-empty one travels as message 6 with the text
                        // in obj.
                        String errorMsg = getUserCardListObj
                                .getString("errorMsg");
                        if (TextUtils.isEmpty(errorMsg)) {
                            activity.handler.sendEmptyMessage(5);
                        } else {
                            Message message = new Message();
                            message.what = 6;
                            message.obj = errorMsg;
                            activity.handler.sendMessage(message);
                        }
                        break;
                    }
                } else {
                    activity.handler.sendEmptyMessage(2);
                }
            } catch (Exception e) {
                activity.handler.sendEmptyMessage(5);
                e.printStackTrace();
            }
        }

    }
}
