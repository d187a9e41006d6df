/*
 * Fetches the most-searched library topics from the server and rebuilds
 * SearchActivity.hotSearchData from the topicList reply. It then sends message codes to the
 * activity's handler: 1 when there is no network, 2 when auto-login fails, 3 after a successful
 * rebuild, 85 for errorCode 10005, and 4 for other errors or exceptions. Only message 3 makes
 * SearchResultHandler push the rebuilt list into hotSearchAdapter. The other codes leave the
 * adapter as it was.
 */
package com.lornero.xmf.xmfp100.ui;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Topic;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class HotTopicsLoader implements Runnable {
    private final SearchActivity activity;

    HotTopicsLoader(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public final void run() {
        if (!ImageUtils.isNetworkAvailable(this.activity)) {
            this.activity.handler.sendEmptyMessage(1);
            return;
        }
        try {
            if (!AssignmentSync.autoLogin(this.activity)) {
                this.activity.handler.sendEmptyMessage(2);
                return;
            }
            AssignmentSession instance = AssignmentSession.getInstance();
            String userId = instance.getUserId();
            // The method name is passed as an empty query parameter, and the token travels in the
            // posted form.
            String str = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?getHottestLibrarySearchTopics=";
            Map hashMap = new HashMap();
            hashMap.put("tokenId", userId);
            String postForm = ImageUtils.postForm(str, hashMap);
            Log.i("--8008--", postForm);
            JSONObject jSONObject = new JSONObject(postForm);
            // The list is cleared after the reply has parsed but before errorCode is checked. An
            // error reply therefore empties hotSearchData, though the adapter is not refreshed.
            this.activity.hotSearchData.clear();
            int i = jSONObject.getInt("errorCode");
            if (i == 0) {
                JSONArray jSONArray = jSONObject.getJSONArray("topicList");
                // If a topic lacks topicName or count, getString or getInt throws. The topics
                // added so far stay in the list and message 4 is sent.
                for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                    Topic topic = new Topic();
                    topic.setTopicName(jSONObject2.getString("topicName"));
                    topic.setCount(jSONObject2.getInt("count"));
                    this.activity.hotSearchData.add(topic);
                }
                this.activity.handler.sendEmptyMessage(3);
            } else if (i == 10005) {
                this.activity.handler.sendEmptyMessage(85);
            } else {
                this.activity.handler.sendEmptyMessage(4);
            }
        } catch (Exception unused) {
            this.activity.handler.sendEmptyMessage(4);
        }
    }
}
