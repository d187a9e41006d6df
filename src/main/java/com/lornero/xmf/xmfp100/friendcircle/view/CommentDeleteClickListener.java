/*
 * Dialog click handler that, for whichever button fired it, passes the stored commentId and
 * messageId to the activity's loadComments.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.content.DialogInterface;

final class CommentDeleteClickListener implements DialogInterface.OnClickListener {
	final FriendCircleActivity activity;
	final String commentId;
	final String messageId;

	CommentDeleteClickListener(FriendCircleActivity activity, String commentId, String messageId) {
		this.activity = activity;
		this.commentId = commentId;
		this.messageId = messageId;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.loadComments(commentId, messageId);
	}
}
