/*
 * Sends a praise request for one message and, only on errorCode 0, adds the current user to the
 * praiser list of each moment whose getStatus() equals messageId. It then signals the activity's
 * handler with 258. A nonzero error code or any exception signals 259 and leaves the list
 * unchanged.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;
import com.lornero.xmf.xmfp100.model.IdName;

import java.util.List;

import org.json.JSONObject;

final class PraiseTask implements Runnable {

	PraiseTask(FriendCircleActivity activity, String messageId) {
		this.activity = activity;
		this.messageId = messageId;
	}
	
	@Override
	public final void run() {
		try {
			String response;
			response = CloudApi.favourMessage(AssignmentSession.getInstance().getUserId(), messageId);
			Log.i("--0000--", response);
			int errorCode = new JSONObject(response).getInt("errorCode");
			if (errorCode != 0) {
				activity.handler.sendEmptyMessage(259);
				return;
			}
			for (Homework moment : (List<Homework>) activity.moments) {
				if(messageId.equals(moment.getStatus())) {
					List list = moment.getAnswers();
					Boolean like = Boolean.FALSE;
					// check whether the current user already praised this message
					for (IdName praiser : (List<IdName>) list) {
						// Users are matched by id against the session count text, so a second
						// successful praise never adds a duplicate entry.
						if(praiser.getId().equals(AssignmentSession.getInstance().getCountText())) {
							like = Boolean.TRUE;
							break;
						}
					}
					
					if(!like.booleanValue()) {
						// The new entry pairs the count text with the class id, the same pair that
						// CancelPraiseTask later looks up by id; setEndTime("1") marks the moment
						// as praised.
						list.add(new IdName(AssignmentSession.getInstance().getCountText(), AssignmentSession.getInstance().getClassId()));
						moment.setAnswers(list);
						moment.setEndTime("1");
					}
				}
			}
			activity.handler.sendEmptyMessage(258);
		} catch (Exception exception) {
			activity.handler.sendEmptyMessage(259);
		}
	}
	
	final FriendCircleActivity activity;
	final String messageId;


}
