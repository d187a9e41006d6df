/*
 * Press-and-hold recording: touching down starts it and releasing stops it. A release with
 * getElapsed() of 1 or less also deletes the output file and shows a too-short toast.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Toast;

final class RecordTouchListener implements OnTouchListener{
	final GetVideoActivity activity;
	
	RecordTouchListener(GetVideoActivity activity){
      this.activity=activity;
    }

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			 activity.startRecording();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (activity.getElapsed() > 1){
				activity.stopRecording();}
			else {
				//stop recording and delete the video file
				if (activity.getOutputFile() != null) {
					activity.getOutputFile().delete();
				}
				 activity.stopRecording();
				 Toast.makeText(activity, "视频录制时间太短", Toast.LENGTH_SHORT).show();
			}
		}
		
		// Returning false lets the view's own onTouchEvent process each event as well.
		return false;
	}

}
