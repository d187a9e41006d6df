/*
 * When a dialog button is clicked, calls the activity's loadComments with one message id and one
 * comment id.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.content.DialogInterface;

/**
 * 对话框监听器
 */
final class DeleteCommentDialogListener implements DialogInterface.OnClickListener {

    final String messageId;
    final String commentId;
    final CZXCActivity activity;

    DeleteCommentDialogListener(CZXCActivity activity, String messageId, String commentId) {
        this.activity = activity;
        this.messageId = messageId;
        this.commentId = commentId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button this listener is set on triggers the same
        // call.
        this.activity.loadComments(this.messageId, this.commentId);
    }
}
