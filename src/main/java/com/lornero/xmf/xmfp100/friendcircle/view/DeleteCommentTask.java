/*
 * Deletes one comment on the server for the current user and then drops it from the local moments.
 * Code 274 shows the progress first. A non-zero errorCode or any exception sends 276, and success
 * sends 275 after the list swap has been posted.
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

final class DeleteCommentTask implements Runnable {
	final CZXCActivity activity;
	final String messageCommentId;
	final String creatorId;

	DeleteCommentTask(CZXCActivity activity, String messageCommentId, String creatorId) {
		this.activity = activity;
		this.messageCommentId = messageCommentId;
		this.creatorId = creatorId;
	}

	@Override
	public final void run() {
		try {
			activity.handler.sendEmptyMessage(274);

			String userId = AssignmentSession.getInstance().getUserId();

			Log.i("--00001--", "messageCommentId:" + messageCommentId);
			String responseData = CloudApi.deleteMessageComment(userId, messageCommentId);
			Log.i("--00001--", responseData);

			JSONObject jsonObj = new JSONObject(responseData);
			int errorCode = jsonObj.getInt("errorCode");
			if (errorCode != 0) {
				activity.handler.sendEmptyMessage(276);
				return;
			}

			Log.i("--00001--", "哈哈, 删除评论成功");
			// The new list is built on the calling thread. moments is only replaced inside the
			// posted Runnable. Both the post and 275 go into the same handler queue in order, so
			// the swap runs before the redraw.
			final List<Homework> newMoments = new ArrayList<>();
			for (Homework moment : (List<Homework>) activity.moments) {
				// Only moments whose status equals creatorId are searched. In those, every comment
				// whose remark equals messageCommentId is left out; all other moments are kept
				// unchanged.
				if (creatorId.equals(moment.getStatus())) {
					List<AnswerItem> newComments = new ArrayList<>();
					for (AnswerItem comment : (List<AnswerItem>) moment.getPhotos()) {
						if (comment.getRemark().equals(messageCommentId)) {
							continue;
						}
						newComments.add(comment);
					}
					moment.setPhotos(newComments);
				}
				newMoments.add(moment);
			}
			activity.handler.post(new Runnable() {
				@Override
				public void run() {
					activity.moments.clear();
					activity.moments.addAll(newMoments);
				}
			});

			activity.handler.sendEmptyMessage(275);

		} catch (Exception ex) {
			activity.handler.sendEmptyMessage(276);
		}
	}
}
