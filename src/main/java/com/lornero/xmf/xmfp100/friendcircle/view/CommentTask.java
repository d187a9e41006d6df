/*
 * Posts a comment through CloudApi and, on errorCode 0, appends a local comment item to every
 * moment whose getStatus() equals messageId, so the list shows it without a reload. The finished
 * thread signals the activity's handler with 260 on success or 261 on any failure. An exception
 * thrown after the server accepted the post, such as a missing messageCommentId, also sends 261.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.model.AnswerItem;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;

import java.util.List;

import org.json.JSONObject;

final class CommentTask implements Runnable{

	CommentTask(FriendCircleActivity activity, String messageId, String content, String replyUserId, String replyUserName) {
		this.activity = activity;
		this.messageId = messageId;
		this.content = content;
		this.replyUserId = replyUserId;
		this.replyUserName = replyUserName;
	}
	
	@Override
	public final void run() {
		try {
			String response;
			// The "0" argument is passed unchanged for every comment; replies to a user are
			// described only on the local item.
			response = CloudApi.postComment(AssignmentSession.getInstance().getUserId(), messageId, "0", content);
			Log.i("--0000--", response);
			JSONObject jsonobject = new JSONObject(response);
			int errorCode = jsonobject.getInt("errorCode");
			if (errorCode != 0) {
				activity.handler.sendEmptyMessage(261);
				return;
			}
			String messageCommentId = jsonobject.getString("messageCommentId"); 
			for (Homework moment : (List<Homework>) activity.moments) {
				if(messageId.equals(moment.getStatus())) {
					List list = moment.getPhotos();
					// The item's fields are reused as carriers: sequence holds the session count
					// text, imageUrl the class id, rank and audioUrl the reply target's id and
					// name, and remark the server's comment id.
					AnswerItem comment = new AnswerItem();
					comment.setContent(content);
					comment.setSequence(AssignmentSession.getInstance().getCountText());
					comment.setImageUrl(AssignmentSession.getInstance().getClassId());
					comment.setRank(replyUserId);
					comment.setAudioUrl(replyUserName);
					comment.setRemark(messageCommentId);
					list.add(comment);
					moment.setPhotos(list);
				}
			}
			activity.handler.sendEmptyMessage(260);
		} catch (Exception exception) {
			activity.handler.sendEmptyMessage(261);
		}
	}
	
	final FriendCircleActivity activity;
	final String messageId;
	final String content;
	final String replyUserId;
	final String replyUserName;

}
