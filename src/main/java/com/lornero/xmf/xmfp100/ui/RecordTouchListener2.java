/*
 * Finishes a hold-to-talk recording when the finger lifts, reading the state
 * RecordLongClickListener set up. Depending on the flags and on how long the press lasted, it
 * either drops the recorded file or saves it as a type "3" answer item. A saved item is stored in
 * the database and shown in the chat list. Every path that handles the release restores the talk
 * button's text and background and dismisses the popup.
 */
package com.lornero.xmf.xmfp100.ui;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.AnswerRecord;

import java.io.File;

final class RecordTouchListener2 implements OnTouchListener {

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        AnswerRecord record;
        if(event.getAction() == MotionEvent.ACTION_UP) {
            // A release with no recording in progress only resets the button, and false lets the
            // view handle the event as usual.
            if(!activity.isSending) {
                activity.titleText.setText(activity.getString(R.string.press_talk));
                v.setBackgroundResource(R.drawable.hold_to_talk_normal);
                if(activity.popupWindow != null) {
                    activity.popupWindow.dismiss();
                }
                return false;
            }
            // When the recording has already ended elsewhere, the release only tidies the UI and
            // clears isSending.
            if(activity.recordingEnded) {
                activity.titleText.setText(activity.getString(R.string.press_talk));
                v.setBackgroundResource(R.drawable.hold_to_talk_normal);
                if(activity.popupWindow != null) {
                    activity.popupWindow.dismiss();
                }
                activity.isSending = false;
                return true;
            }
            // The tick timer is stopped before anything else, so no further message 7 arrives once
            // the finger is up.
            if(activity.countdownTimer != null) {
                activity.countdownTimer.cancel();
                activity.countdownTimer = null;
            }
            // Without a recorder there is nothing to stop or save. The recording is marked ended
            // so later releases take the early path above.
            if(activity.recorder == null) {
                activity.titleText.setText(activity.getString(R.string.press_talk));
                v.setBackgroundResource(R.drawable.hold_to_talk_normal);
                if(activity.popupWindow != null) {
                    activity.popupWindow.dismiss();
                }
                activity.isSending = false;
                activity.recordingEnded = true;
                return true;
            }
            // recordingEnded is set before the duration check, so every branch below leaves it
            // true.
            activity.recordingEnded = true;
            activity.releaseTime = System.currentTimeMillis();
            // With d = releaseTime - recordStartTime: minPressDuration < d < minRecordDuration deletes
            // the file with a toast, a longer d saves it, and d <= minPressDuration deletes it
            // silently. For example, with limits of 500 and 1000 ms, 700 shows the toast, 1500
            // saves and 300 is dropped.
            if(activity.releaseTime - activity.recordStartTime < activity.minRecordDuration
                    && activity.releaseTime - activity.recordStartTime > activity.minPressDuration) {
                activity.outputFile.delete();
                Toast toast = Toast
                        .makeText(activity,
                                activity.getString(R.string.short_time),
                                Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.show();
                activity.recorder.b();
                activity.recorder = null;
            } else if(activity.releaseTime - activity.recordStartTime > activity.minPressDuration) {
                activity.recorder.b();
                activity.recorder = null;
                record = activity.createAnswerItem("3");
                // The stored path is relative to the question. For example, question id 42 and
                // file 5.cmaud give "42/5.cmaud" on a "/" separator.
                record.setAnswerItem(activity.currentQuestion.getQuestionId() + File.separator
                        + activity.outputFile.getName());
                activity.answerItems.add(record);
                activity.saveCurrentAnswerToDb();
                activity.chatAdapter.notifyDataSetChanged();
            } else {
                activity.outputFile.delete();
                activity.recorder.b();
                activity.recorder = null;
            }
            activity.titleText.setText(activity.getString(R.string.press_talk));
            v.setBackgroundResource(R.drawable.hold_to_talk_normal);
            if(activity.popupWindow != null) {
                activity.popupWindow.dismiss();
            }
            activity.isSending = false;
        }
        // Every action other than ACTION_UP returns false. The view therefore keeps handling
        // touches itself, which is what lets it detect the long press that starts recording.
        return false;
    }

    RecordTouchListener2(AnswerActivity activity) {
        this.activity = activity;
    }

    private final AnswerActivity activity;
}
