package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.model.AnswerItem;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;

import java.util.List;

import org.json.JSONObject;

/**
 * Posts a comment to the server and, on success, appends it to the matching moment's local comment
 * list. Posts 260 on success and 261 on error or exception.
 */
final class CommentTask implements Runnable{

	CommentTask(FriendCircleActivity friendcircleactivity, String s, String s1, String s2, String s3) {
		activity = friendcircleactivity;
		messageId = s;
		content = s1;
		replyUserId = s2;
		replyUserName = s3;
	}
	
	@Override
	public final void run() {
		try {
			String s;
			// replyUserId and replyUserName are not passed here; they are only stored on the local
			// item below.
			s = CloudApi.postComment(AssignmentSession.getInstance().getUserId(), messageId, "0", content);
			Log.i("--0000--", s);
			JSONObject jsonobject = new JSONObject(s);
			int i = jsonobject.getInt("errorCode");
			if (i != 0) {
				activity.handler.sendEmptyMessage(261);
				return;
			}
			// The server-assigned id is kept on the local item; a reply without it throws and ends
			// in 261.
			String s1 = jsonobject.getString("messageCommentId"); 
			for (Homework finish : (List<Homework>) activity.moments) {
				if(messageId.equals(finish.getStatus())) {
					List list = finish.getPhotos();
					AnswerItem finish1 = new AnswerItem();
					finish1.setContent(content);
					finish1.setSequence(AssignmentSession.getInstance().getCountText());
					finish1.setImageUrl(AssignmentSession.getInstance().getClassId());
					finish1.setRank(replyUserId);
					finish1.setAudioUrl(replyUserName);
					finish1.setRemark(s1);
					list.add(finish1);
					finish.setPhotos(list);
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
