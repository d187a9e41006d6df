/*
 * Marks one moment as liked in the activity's moments list and posts 262 so the handler redraws
 * the list.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import com.lornero.xmf.xmfp100.model.Homework;

import java.util.List;

final class LikeMessageTask implements Runnable {

    final String messageId;
    final FriendCircleActivity activity;

    LikeMessageTask(FriendCircleActivity activity, String messageId) {
        this.activity = activity;
        this.messageId = messageId;
    }

    @Override
    public void run() {
        List<Homework> allPost = this.activity.moments;
        for (Homework up : allPost) {
            // Moments are matched on getStatus(), which holds the message id when parsed; only the
            // first match is handled.
            if (!this.messageId.equals(up.getStatus())) {
                continue;
            }
            // A moment that is already finished posts nothing, so a repeated like causes no
            // redraw.
            if (!up.isFinished()) {
                up.setFinished(true);
                // 点赞成功
                this.activity.handler.sendEmptyMessage(262);
            }
            break;
        }
    }
}
