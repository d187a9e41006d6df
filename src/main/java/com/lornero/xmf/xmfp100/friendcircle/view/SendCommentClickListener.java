/*
 * Click handler for the popup's send button: it reads the reply text, passes it to the activity
 * together with the message and reply target held from construction, and closes the input popup.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

final class SendCommentClickListener implements android.view.View.OnClickListener {

	SendCommentClickListener(FriendCircleActivity activity, String messageId, String replyUserId, String replyUserName) {
		this.activity = activity;
		this.messageId = messageId;
		this.replyUserId = replyUserId;
		this.replyUserName = replyUserName;
	}

	@Override
	public final void onClick(View view) {
		 String comment = activity.replyInput.getText().toString();
		 // An empty field sends nothing and leaves the popup open; closing the popup also fires
		 // the dismiss listener, which hides the keyboard.
		 if(!TextUtils.isEmpty(comment)) {
	            Log.i("8888", (new StringBuilder("comment:")).append(comment).toString());
	            activity.sendReply(messageId, comment, replyUserId, replyUserName);
	            // 隐藏评论输入框
	            activity.inputPopup.dismiss();
	        }
	}

	final FriendCircleActivity activity;
	final String messageId;
	final String replyUserId;
	final String replyUserName;
}
