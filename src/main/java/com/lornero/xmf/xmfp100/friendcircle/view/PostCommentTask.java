/*
 * Posts one comment on a message through CloudApi.postComment. When errorCode is 0, it appends the
 * comment to the matching moment's comment list so the UI updates without a reload. The new
 * AnswerItem uses the same field slots as parsed comments and keeps the server's messageCommentId
 * in remark. It then posts 260; a non-zero errorCode or any exception posts 261.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.model.AnswerItem;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;

import java.util.List;

import org.json.JSONObject;

final class PostCommentTask implements Runnable {

    final CZXCActivity activity;
    final String messageId;
    final String comment;
    final String targetUserId;
    final String targetUserName;

    /**
     * 创建Runnable对象
     *
     * @param activity CZXCActivity
     * @param messageId msgid
     * @param comment comment
     * @param targetUserId targetid
     * @param targetUserName targetname
     */
    PostCommentTask(CZXCActivity activity, String messageId, String comment, String targetUserId,
            String targetUserName) {
        this.activity = activity;
        this.messageId = messageId;
        this.comment = comment;
        this.targetUserId = targetUserId;
        this.targetUserName = targetUserName;
    }

    @Override
    public void run() {
        try {
            // The server receives only the user id, the message id, "0" and the text; targetUserId
            // and targetUserName are kept only in the local item.
            String content = CloudApi.postComment(
                    AssignmentSession.getInstance().getUserId(), messageId, "0", this.comment);
            Log.i("--0000--", content);
            JSONObject jsonObject = new JSONObject(content);
            int errorCode = jsonObject.getInt("errorCode");
            if (errorCode == 0) {
                String messageCommentId = jsonObject.getString("messageCommentId");
                List<Homework> allPost = this.activity.moments;
                // The loop has no break, so every moment whose status equals messageId gets the
                // comment.
                for (Homework post : allPost) {
                    if (!messageId.equals(post.getStatus())) {
                        continue;
                    }
                    List<AnswerItem> comments = post.getPhotos();
                    AnswerItem nc = new AnswerItem();
                    nc.setContent(comment);
                    // The commenter is recorded with getCountText(), the same session value that
                    // LoadCachedMessagesTask compares with a cached userId.
                    nc.setSequence(AssignmentSession.getInstance().getCountText());
                    nc.setImageUrl(AssignmentSession.getInstance().getClassId());
                    nc.setRank(targetUserId);
                    nc.setAudioUrl(targetUserName);
                    nc.setRemark(messageCommentId);
                    comments.add(nc);
                    // The list from getPhotos() is added to and then set back on the same post.
                    post.setPhotos(comments);
                }
                // 评论成功
                this.activity.handler.sendEmptyMessage(260);
                return;
            }
            // 评论失败
            this.activity.handler.sendEmptyMessage(261);
        } catch (Exception ex) {
            this.activity.handler.sendEmptyMessage(261);
        }
    }
}
