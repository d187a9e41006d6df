/*
 * Runnable for a background thread. It calls CloudApi, reads errorCode from the JSON reply and, on
 * success, builds a filtered copy of FriendCircleActivity.moments on the calling thread. The copy
 * is swapped in by a runnable posted to the activity's handler, and 272 goes through the same
 * handler right after it, so the swap runs first.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Deletes one message on the server, then removes every post whose status equals messageId. It
 * sends 265 first, then 272 or 273.
 */
final class CircleDeleteMessageTask implements Runnable {

    final String messageId;
    final FriendCircleActivity activity;

    CircleDeleteMessageTask(FriendCircleActivity activity, String messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        try {

            // 正在删除消息
            this.activity.handler.sendEmptyMessage(265);
            // The current user id is sent as the token for the request.
            String tokenId = AssignmentSession.getInstance().getUserId();
            String content = CloudApi.deleteMessage(
                    tokenId, this.messageId);
            Log.i("--00001--", content);
            // A reply that is not JSON, or that has no errorCode, throws and ends as 273.
            JSONObject jsonObject = new JSONObject(content);
            int errorCode = jsonObject.getInt("errorCode");
            if (errorCode == 0) {
                Log.i("--00001--", "哈哈");
                final List<Homework> newList = new ArrayList<>();
                List<Homework> allPost = this.activity.moments;
                for (Homework up : allPost) {
                    // Every post with that status is left out, so duplicates all go; posts with a
                    // null status are kept.
                    if (this.messageId.equals(up.getStatus())) {
                        continue;
                    }
                    newList.add(up);
                }
                // Clear then addAll keeps the same list object and the order of the remaining
                // posts.
                this.activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        activity.moments.clear();
                        activity.moments.addAll(newList);
                    }
                });
                this.activity.handler.sendEmptyMessage(272);
            } else {
                // A nonzero code leaves moments untouched.
                this.activity.handler.sendEmptyMessage(273);
            }
        } catch (Exception ex) {
            // Any exception, including a null messageId, reports 273 without touching moments.
            this.activity.handler.sendEmptyMessage(273);
        }
    }
}
