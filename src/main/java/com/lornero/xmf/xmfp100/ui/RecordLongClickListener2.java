/*
 * Starts a voice recording when the talk button is long-pressed, and sets up the state that
 * RecordTouchListener3 reads on release. It sets isSending, stamps recordStartTime, clears
 * recordingEnded and shows the recording popup. It names the output file after the next sequence
 * number in the current question's folder and replaces any recorder still held. It then starts a
 * one-second Timer whose RecordTimerTask2 posts ticks to the activity handler. Without mounted
 * external storage it only shows a toast.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;

import java.io.File;
import java.util.Timer;

final class RecordLongClickListener2  implements View.OnLongClickListener {
	RecordLongClickListener2(AnswerActivity activity)
	{
		this.activity = activity;
	}
	@Override
	public boolean onLongClick(View v) {
		System.out.println("长按。。。。。。。。。。。");
		activity.isSending = true;
		if(AnswerActivity.isExternalStorageMounted())
		{
			activity.recordFile = new File(activity.getQuestionFilePath(activity.questionIndex));
			activity.recordFile.mkdirs();
			activity.resetVoicePlayer();
			activity.recordStartTime = System.currentTimeMillis();
			// Cleared here so the release handler treats the next ACTION_UP as the end of this
			// recording.
			activity.recordingEnded = false;
			activity.titleText.setText(activity.getString(R.string.normal_finish));
			v.setBackgroundResource(R.drawable.hold_to_talk_pressed);
			ViewGroup voiceRecorderlayout = (ViewGroup) activity.findViewById(R.id.aa_chat_root);

			activity.popupWindow.showAtLocation(voiceRecorderlayout, Gravity.CENTER, 0, 0);
			try
			{
				if (activity.recordFile.isDirectory())    //用于判断文件夹是否存在
				{
					activity.recordFile.mkdir();  // 如果匹配 新建文件夹
				}
				// The file name comes from nextSequence after updateNextSequence, so a value of 5
				// gives "5.cmaud" inside the question's folder.
				activity.updateNextSequence();
			    activity.outputFile = new File(activity.recordFile, activity.nextSequence+".cmaud");
			}
			catch(NullPointerException e)
			{
				e.printStackTrace();
				return true;
			}
			// Any recorder still held is dropped before a new one is built, so two recorder
			// instances are never held at once.
			if(activity.recorder!=null)
			{
				activity.recorder.b();
				activity.recorder = null;
			}


		    activity.recorder = new com.czt.mp3recorder.b(activity.outputFile,activity.handler);

			try{
				activity.recorder.a();
				activity.voiceLayout.setVisibility(View.VISIBLE);
				activity.voiceStatusText.setVisibility(View.GONE);

				// A leftover timer is cancelled so only one task posts message 7. The first tick
				// comes after 1000 ms and then every 1000 ms.
				if(activity.countdownTimer!=null)
				{
					activity.countdownTimer.cancel();
					activity.countdownTimer = null;
				}
				activity.countdownTimer = new Timer();
				activity.countdownTimerTask = new RecordTimerTask2(this);
				activity.countdownTimer.schedule(activity.countdownTimerTask, 1000, 1000);

			}catch(IllegalStateException e)
			{
				// An IllegalStateException is reported as handler message 12 and any other failure
				// as 13. Neither path schedules the timer.
				Message msgStartRecordFailed = new Message();
				msgStartRecordFailed.what = 12;
				activity.handler.sendMessage(msgStartRecordFailed);
				e.printStackTrace();
			}catch(Exception e)
			{
				Log.i("--9090--","录音失败");

				Message message = new Message();
				message.what = 13;
				activity.handler.sendMessage(message);
				e.printStackTrace();
			}
		}
		else
		{
			Toast toast = Toast.makeText(activity, activity.getString(R.string.insert_sdcard), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.BOTTOM, 0, 150);
			toast.show();
		}
		// Returning true consumes the long press in every branch.
		return true;
	}
	final AnswerActivity activity;

}
