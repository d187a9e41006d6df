/*
 * Timer tick for video recording: each run adds one to elapsed, shows it on the progress bar and
 * stops the recording once elapsed equals maxDuration.
 */
package com.lornero.xmf.xmfp100.ui;

import java.util.TimerTask;

final class RecordProgressTask extends TimerTask{
   final GetVideoActivity activity;
	
   RecordProgressTask(GetVideoActivity activity){
	   	super();
		this.activity = activity;
   }


	
	@Override
	public final void run() {
        activity.elapsed++;
		activity.progressBar.setProgress(activity.elapsed);
		if (activity.elapsed == activity.maxDuration) {
	    	activity.stopRecording();
		    }
	}

}
