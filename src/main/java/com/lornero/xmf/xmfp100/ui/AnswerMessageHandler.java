/*
 * Runs on the Handler's thread and turns numbered messages from background work into UI changes on
 * AnswerActivity: progress dialogs, toasts, a volume level, a recording countdown, and teardown
 * after recording ends, fails or is refused. Each case reads and writes the activity's fields
 * directly, so the handler shares recorder, outputFile, countdownTimer, popupWindow and
 * answerItems with the activity and its other helpers. The submit outcomes (3, 4) and a load
 * failure (10) close the activity after their toast. Message 5 shows a toast and starts
 * submitAssignment, and message 9 reloads answer data before building the downloaded views.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.AnswerRecord;

import java.io.File;

/**
 * 消息处理器
 *
 */
final class AnswerMessageHandler extends Handler {
    /**
     * Activity whose fields and methods every case reads and changes.
     */
    final AnswerActivity activity;

    AnswerMessageHandler(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Cases are chosen by msg.what alone, and only message 6 reads an argument (arg1). Any
        // other code falls to default and does nothing.
        switch (msg.what) {
            case 2:
                activity.showProgressDialog(activity.getString(R.string.submitting_info));
                break;
            case 3:
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.submit_succeed), Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            case 4:
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.submit_failed), Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            case 10:
                activity.dismissProgressDialog();
                Toast.makeText(activity, activity.getString(R.string.load_fail), Toast.LENGTH_SHORT).show();
                activity.finish();
                break;
            case 9:
                activity.dismissProgressDialog();
                // Answer data is reloaded first, and initDownloadedViews runs after it.
                activity.reloadAnswerData();
                activity.initDownloadedViews();
                break;
            case 8:
                activity.showProgressDialog(activity.getString(R.string.downloding));
                break;
            case 6:
                Log.d("sp2", "分贝值:" + msg.arg1);
                // arg1 is divided by ten with integer division and capped at 10. For example, 73
                // gives level 7, 150 gives 10, and anything under 10 gives 0.
                int db = msg.arg1 / 10;
                Log.d("sp3", "分贝值:" + db);
                if (db > 10) {
                    db = 10;
                }
                activity.showVolumeLevel(db);
                break;
            case 7: // 录音倒计时
                long timeNow = System.currentTimeMillis();
                // Remaining ms is maxRecordDurationMs minus the time since recordStartTime, e.g. 60000 with
                // 57500 elapsed leaves 2500, shown as "2".
                long remainingMs = activity.maxRecordDurationMs - (timeNow - activity.recordStartTime);
                Log.d("--88", String.valueOf(remainingMs));
                // Under 5 s the countdown digits replace voiceLayout.
                if (remainingMs < 5 * 1000) {
                    // Integer division truncates to whole seconds: 4999 ms shows "4", 800 ms shows
                    // "0", and a small negative remainder such as -300 also shows "0".
                    activity.voiceStatusText.setText((remainingMs / 1000) + "");
                    activity.voiceLayout.setVisibility(View.GONE);
                    activity.voiceStatusText.setVisibility(View.VISIBLE);
                }
                // Once time has run out, the countdown timer is cancelled and any open recording
                // is closed and saved as a type "3" answer item. The talk button, title and popup
                // then go back to their idle state.
                if (remainingMs < 0) {
                    if (activity.countdownTimer != null) {
                        activity.countdownTimer.cancel();
                        activity.countdownTimer = null;
                    }
                    activity.recordingEnded = true;
                    activity.startTime = System.currentTimeMillis();
                    // An answer item is added only while a recorder is still set, so a tick that
                    // arrives after the recorder was cleared adds nothing.
                    if (null != activity.recorder) {
                        if (activity.recorder != null) {
                            activity.recorder.b();
                            activity.recorder = null;
                        }
                        AnswerRecord localAnswer = activity.createAnswerItem("3");
                        // The stored answer path is questionId, a file separator, then the output
                        // file's name, for example "q12/abc.amr" on a system where the separator
                        // is "/".
                        localAnswer.setAnswerItem(activity.currentQuestion.getQuestionId() + File.separator + activity.outputFile.getName());
                        activity.answerItems.add(localAnswer);
                        // The changed list is saved first, and then the chat adapter is told to
                        // redraw it.
                        activity.saveCurrentAnswerToDb();
                        activity.chatAdapter.notifyDataSetChanged();
                    }
                    activity.titleText.setText(activity.getString(R.string.press_talk));
                    activity.recordingView.setBackgroundResource(R.drawable.hold_to_talk_normal);
                    if (null != activity.popupWindow)
                        activity.popupWindow.dismiss();
                    activity.isSending = false;
                }
                break;
            case 13: // 录音失败
                // Teardown runs in this order: countdown timer, recorder, the partial output file
                // (deleted and cleared), then the popup. No answer item is added.
                if (activity.countdownTimer != null) {
                    activity.countdownTimer.cancel();
                    activity.countdownTimer = null;
                }
                if (activity.recorder != null) {
                    activity.recorder.b();
                    activity.recorder = null;
                }
                if (activity.outputFile != null) {
                    activity.outputFile.delete();
                    activity.outputFile = null;
                }
                if (null != activity.popupWindow)
                    activity.popupWindow.dismiss();
                Toast.makeText(activity, activity.getString(R.string.record_failed), Toast.LENGTH_SHORT).show();
                break;
            case 12: // 录音权限被禁止
                // Same teardown as message 13, followed by the permission toast instead of the
                // failure toast.
                if (activity.countdownTimer != null) {
                    activity.countdownTimer.cancel();
                    activity.countdownTimer = null;
                }
                if (activity.recorder != null) {
                    activity.recorder.b();
                    activity.recorder = null;
                }
                if (activity.outputFile != null) {
                    activity.outputFile.delete();
                    activity.outputFile = null;
                }
                if (null != activity.popupWindow)
                    activity.popupWindow.dismiss();
                Toast.makeText(activity, activity.getString(R.string.record_permisson), Toast.LENGTH_SHORT).show();
                break;
            case 14: // 相机权限被拒绝
                Toast.makeText(activity, activity.getString(R.string.camer_deny), Toast.LENGTH_SHORT).show();
                break;
            case 11:
                Toast.makeText(activity, activity.getString(R.string.sdcard_full), Toast.LENGTH_SHORT).show();
                break;
            case 5:
                Toast.makeText(activity, activity.getString(R.string.time_over), Toast.LENGTH_SHORT).show();
                // Reached from TimeOverTask. Submission starts at once after the toast.
                activity.submitAssignment();
                break;
            default:
                break;
        }
    }
}
