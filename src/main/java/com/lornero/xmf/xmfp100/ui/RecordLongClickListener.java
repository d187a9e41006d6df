/*
 * Starts a voice recording when the hold-to-talk view is long pressed in AnswerActivity. It
 * prepares the question's directory and picks the next numbered .cmaud output file. It then
 * replaces any earlier recorder, shows the recording popup and starts a one-second tick timer. The
 * flags and fields it sets (isSending, recordingEnded, recordStartTime, recorder, outputFile,
 * countdownTimer) are what RecordTouchListener2 reads when the finger lifts. Failures are reported
 * by posting message codes to activity.handler.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;

import java.io.File;
import java.util.Timer;

final class RecordLongClickListener implements OnLongClickListener {

    @Override
    public final boolean onLongClick(View v) {
        System.out.println("长按。。。。。。。。。。。");
        // isSending is set before the storage check, so it is already true when the touch listener
        // sees the release.
        activity.isSending = true;
        if(AnswerActivity.isExternalStorageMounted()) {
            activity.recordFile = new File(activity.getQuestionFilePath(activity.questionIndex));
            activity.recordFile.mkdirs();
            activity.resetVoicePlayer();
            // The start time and the cleared recordingEnded flag let the release handler measure
            // the press length and tell a fresh recording from one that already ended.
            activity.recordStartTime = System.currentTimeMillis();
            activity.recordingEnded = false;
            activity.titleText.setText(activity.getString(R.string.normal_finish));
            v.setBackgroundResource(R.drawable.hold_to_talk_pressed);
            ViewGroup rootView = (ViewGroup)activity.findViewById(R.id.aa_chat_root);
            activity.popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
            try {
                if(activity.recordFile.isDirectory()) {
                    activity.recordFile.mkdir();
                }
                activity.updateNextSequence();
                // The file name comes from nextSequence, which is refreshed just above. For
                // example, sequence 5 gives "5.cmaud" inside the question directory.
                activity.outputFile = new File(activity.recordFile, activity.nextSequence + ".cmaud");
            } catch(NullPointerException ex) {
                ex.printStackTrace();
                // Returning true here still consumes the long press, but no recorder or timer has
                // been started.
                return true;
            }
            // Any previous recorder has b() called and is cleared before a new one is built, so
            // only one recorder is held at a time.
            if(activity.recorder != null) {
                activity.recorder.b();
                activity.recorder = null;
            }
            activity.recorder = new com.czt.mp3recorder.b(activity.outputFile, activity.handler);
            try {
            	activity.recorder.a();
                activity.voiceLayout.setVisibility(View.VISIBLE);
                activity.voiceStatusText.setVisibility(View.GONE);
                // Any earlier timer is cancelled first, so only one stream of ticks reaches the
                // handler.
                if(activity.countdownTimer != null) {
                    activity.countdownTimer.cancel();
                    activity.countdownTimer = null;
                }
                activity.countdownTimer = new Timer();
                activity.countdownTimerTask = new RecordTickTask(this);
                // The first tick comes 1000 ms after the press and repeats every 1000 ms;
                // RecordTickTask turns each tick into handler message 7.
                activity.countdownTimer.schedule(activity.countdownTimerTask, 1000L,
                		1000L);
            } catch(IllegalStateException e) {
                // IllegalStateException is caught ahead of the general case so it posts its own
                // code, 12, while any other failure posts 13.
                Message msg1 = new Message();
                msg1.what = 12;
                activity.handler.sendMessage(msg1);
                e.printStackTrace();
            } catch(Exception e) {
                Log.i("--9090--", "录音失败");
                Message msg1 = new Message();
                msg1.what = 13;
                activity.handler.sendMessage(msg1);
                e.printStackTrace();
            }
        } else {
            Toast toast = Toast.makeText(activity, activity
                    .getString(R.string.insert_sdcard),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.show();
        }
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }

    RecordLongClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    final AnswerActivity activity;
}
