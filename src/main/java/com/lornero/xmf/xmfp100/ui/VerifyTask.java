/*
 * Downloads the answer archive for the session user's id and the activity's assignmentCopy, then
 * reports the outcome to the activity handler as message 9 on success or 10 on failure.
 */
package com.lornero.xmf.xmfp100.ui;

import com.lornero.xmf.xmfp100.model.AssignmentSession;

final class VerifyTask implements Runnable{
	VerifyTask(AnswerActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public void run() {
    	String userId = AssignmentSession.getInstance().getUserId();
    	if(activity.downloadAnswerZip( userId,  activity.assignmentCopy))
    	{
    		activity.handler.sendEmptyMessage(9);
    	}
    	else
    	{
    		activity.handler.sendEmptyMessage(10);
    	}
	}
	final AnswerActivity activity;
}
