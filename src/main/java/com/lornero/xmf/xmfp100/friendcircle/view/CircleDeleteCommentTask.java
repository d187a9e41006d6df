/*
 * Runnable for a background thread. The CloudApi call, the JSON parse and the filtering all run on
 * the calling thread. The swap of FriendCircleActivity.moments is posted to the activity's
 * handler, and 275 is sent through that same handler right afterward, so the swap runs before 275
 * is handled.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.model.AnswerItem;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Deletes one comment on the server, then removes it from the matching post. It sends 274 first,
 * then 275 on success or 276 on a nonzero code or exception.
 */
final class CircleDeleteCommentTask implements Runnable {

    final String messageCommentId;
    final FriendCircleActivity activity;
    final String messageId;

    CircleDeleteCommentTask(FriendCircleActivity activity, String messageCommentId, String messageId) {
        this.activity = activity;
        this.messageCommentId = messageCommentId;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        try {
            // 正在删除评论
            this.activity.handler.sendEmptyMessage(274);
            // The current user id is sent as the token for the request.
            String tokenId = AssignmentSession.getInstance().getUserId();
            Log.i("--00001--", "messageCommentId:" + this.messageCommentId);
            String content = CloudApi.deleteMessageComment(tokenId, this.messageCommentId);
            Log.i("--00001--", content);
            // A reply that is not JSON, or that has no errorCode, throws and is reported as 276 by
            // the catch.
            JSONObject jsonObject = new JSONObject(content);
            int errorCode = jsonObject.getInt("errorCode");
            if (errorCode == 0) {
                Log.i("--00001--", "哈哈, 删除评论成功");
                // The list is rebuilt and its contents replaced in place, so moments stays the
                // same list object the activity holds.
                final List<Homework> newList = new ArrayList<>();
                List<Homework> allPost = this.activity.moments;
                for (Homework up : allPost) {
                    // A post matches when its status equals messageId; only matching posts have
                    // their photos list filtered.
                    if (this.messageId.equals(up.getStatus())) {
                        // The remark of each AnswerItem in the post's photos is compared with the
                        // comment id.
                        List<AnswerItem> ps = up.getPhotos();
                        List<AnswerItem> newPs = new ArrayList<>();
                        for (AnswerItem ai : ps) {
                            // Removes every comment whose remark equals the id, not only the
                            // first.
                            if (!ai.getRemark().equals(this.messageCommentId)) {
                                newPs.add(ai);
                            }
                        }
                        // setPhotos changes the shared Homework object at once, before the posted
                        // swap runs.
                        up.setPhotos(newPs);
                    }
                    newList.add(up);
                }

                this.activity.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the handler's thread and replaces the list's contents rather
                        // than the reference the activity holds.
                        activity.moments.clear();
                        activity.moments.addAll(newList);
                    }
                });
                this.activity.handler.sendEmptyMessage(275);
            } else {
                // A failure before this point leaves moments unchanged.
                this.activity.handler.sendEmptyMessage(276);
            }
        } catch (Exception ex) {
            // Any exception, such as a null reply or a null remark, is reported as 276 and skips
            // the posted swap.
            this.activity.handler.sendEmptyMessage(276);
        }
    }
}
