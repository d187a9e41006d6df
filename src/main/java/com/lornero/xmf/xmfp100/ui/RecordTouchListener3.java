/*
 * Finishes the hold-to-talk gesture on ACTION_UP, using the flags RecordLongClickListener2 set
 * when the press began. Each exit path restores the prompt text, the button background and the
 * popup. Only a recording held long enough becomes a new type "3" AnswerRecord, which is stored
 * and shown in the list.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.AnswerRecord;

import java.io.File;

final class RecordTouchListener3 implements View.OnTouchListener {
	RecordTouchListener3(AnswerActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			// isSending is false when no long press started a recording, so the release only
			// restores the UI and returns false.
			if(!activity.isSending)
			{
				activity.titleText.setText(activity.getString(R.string.press_talk));
				v.setBackgroundResource(R.drawable.hold_to_talk_normal);
				if(activity.popupWindow!=null)
				{
					activity.popupWindow.dismiss();
				}
		        return false;			
			}
			// When recordingEnded is already true the recording was closed earlier, so only the UI
			// and isSending are reset.
			if(activity.recordingEnded)
			{
				activity.titleText.setText(activity.getString(R.string.press_talk));
				v.setBackgroundResource(R.drawable.hold_to_talk_normal);
				if(activity.popupWindow!=null)
				{
					activity.popupWindow.dismiss();
				}
		    	activity.isSending = false;				
				return true;
			}
			if(activity.countdownTimer!=null)
			{
				activity.countdownTimer.cancel();
				activity.countdownTimer = null;
			}
			if(activity.recorder==null)
			{
				activity.titleText.setText(activity.getString(R.string.press_talk));
				v.setBackgroundResource(R.drawable.hold_to_talk_normal);
				if(activity.popupWindow!=null)
				{
					activity.popupWindow.dismiss();
				}
				activity.isSending = false;
				activity.recordingEnded = true;
				return true;
			}
			// Marking the recording ended before classifying it sends a repeated ACTION_UP into
			// the early branch above.
			activity.recordingEnded = true;
			activity.releaseTime = System.currentTimeMillis();
			
			// Held time is releaseTime minus recordStartTime. With minPressDuration 300 and
			// minRecordDuration 1000, an 800 ms hold lands here: the file is deleted and a "too
			// short" toast is shown. A 2000 ms hold is saved, and a 200 ms hold, or exactly 300
			// ms, is deleted silently.
			if(activity.releaseTime-activity.recordStartTime<activity.minRecordDuration&&activity.releaseTime-activity.recordStartTime>activity.minPressDuration)
			{
				//长度不足的录音给予删除提醒。
				activity.outputFile.delete();
				Toast toast = Toast.makeText(activity, activity.getString(R.string.short_time), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.BOTTOM, 0, 150);
				toast.show();
				activity.recorder.b();
				activity.recorder = null;
			}
			else if(activity.releaseTime-activity.recordStartTime>activity.minPressDuration)
			{
				activity.recorder.b();	
				activity.recorder = null;
				
				AnswerRecord item = activity.createAnswerItem( "3" );
				// The stored path is relative, questionId/fileName, matching the folder
				// RecordLongClickListener2 wrote into. NoticeReceiver prefixes it with the answer
				// directory when playing.
				item.setAnswerItem(activity.currentQuestion.getQuestionId()
						+File.separator+activity.outputFile.getName());
				activity.answerItems.add(item);

				activity.saveCurrentAnswerToDb();
				activity.chatAdapter.notifyDataSetChanged();
			}
			else
			{
				activity.outputFile.delete();
				activity.recorder.b();
				activity.recorder = null;
			}
			
			
			
			activity.titleText.setText(activity.getString(R.string.press_talk));
			v.setBackgroundResource(R.drawable.hold_to_talk_normal);
			if(activity.popupWindow!=null)
			{
				activity.popupWindow.dismiss();
			}
	    	activity.isSending = false;			
		}		
		
		return false;
	}
	final AnswerActivity activity;
}
