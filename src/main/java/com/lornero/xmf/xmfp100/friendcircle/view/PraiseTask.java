package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;
import com.lornero.xmf.xmfp100.model.IdName;

import java.util.List;

import org.json.JSONObject;

/**
 * Runs off the UI thread. It asks the server to praise one message, then marks the matching cached
 * moment as praised and reports the result through the activity's handler.
 */
final class PraiseTask implements Runnable {

	PraiseTask(FriendCircleActivity friendcircleactivity, String s) {
		activity = friendcircleactivity;
		messageId = s;
	}
	
	@Override
	public final void run() {
		try {
			String s;
			s = CloudApi.favourMessage(AssignmentSession.getInstance().getUserId(), messageId);
			Log.i("--0000--", s);
			int i = new JSONObject(s).getInt("errorCode");
			// A non-zero errorCode leaves local state untouched and posts 259. Any exception,
			// including an unparsable reply, also ends in 259.
			if (i != 0) {
				activity.handler.sendEmptyMessage(259);
				return;
			}
			for (Homework finish : (List<Homework>) activity.moments) {
				if(messageId.equals(finish.getStatus())) {
					List list = finish.getAnswers();
					Boolean like = Boolean.FALSE;
					// check whether the current user already praised this message
					for (IdName finish1 : (List<IdName>) list) {
						if(finish1.getId().equals(AssignmentSession.getInstance().getCountText())) {
							like = Boolean.TRUE;
							break;
						}
					}
					
					// Appends only when the user is not already listed, so a repeated praise never
					// adds a duplicate entry.
					if(!like.booleanValue()) {
						list.add(new IdName(AssignmentSession.getInstance().getCountText(), AssignmentSession.getInstance().getClassId()));
						finish.setAnswers(list);
						finish.setEndTime("1");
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
