/*
 * Sends the text in the activity's replyInput field as a reply to one message, addressed to a
 * fixed target user, and then closes inputPopup.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

/**
 * 评论发送监听器
 */
final class CommentSendClickListener implements View.OnClickListener {

    final String messageId;
    final String targetUserId;
    final String targetUserName;

    final CZXCActivity activity;

    /**
     * The ids and the name are final, so each listener serves exactly one message and one reply
     * target.
     */
    CommentSendClickListener(CZXCActivity activity, String messageId, String targetUserId, String targetUserName) {
        this.activity = activity;
        this.messageId = messageId;
        this.targetUserId = targetUserId;
        this.targetUserName = targetUserName;
    }

    @Override
    public void onClick(View v) {
        String comment = activity.replyInput.getText().toString();
        // Only null or zero-length text is skipped, and the popup stays open in that case;
        // whitespace-only text is still sent.
        if (!TextUtils.isEmpty(comment)) {
            Log.i("8888", "comment:" + comment);
            activity.sendReply(this.messageId, comment, targetUserId, targetUserName);
            activity.inputPopup.dismiss();
        }
    }
}
