/*
 * Opens RecorderVideoActivity to record a video answer for the current question. It first makes
 * sure storage is mounted and has at least 20 units free by ImageUtils.getSdcardAvailableSize.
 * Then it creates the question directory and passes a path ending in the next sequence number plus
 * ".cmvid". The result returns to the activity with request code 4.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

import java.io.File;

final class RecordVideoClickListener implements OnClickListener {

    @Override
    public final void onClick(View v) {
        // Fast repeated taps are dropped so the recorder screen is not started twice.
        if (ImageUtils.isFastClick()) {
            return;
        }
        if (AnswerActivity.isExternalStorageMounted()) {
            Log.v("--89", ImageUtils.getSdcardAvailableSize() + "");
            // The free-space figure is compared as returned, against 20; a lower value shows the
            // sdcard_full toast and stops here.
            if (ImageUtils.getSdcardAvailableSize() < 20L) {
                Toast toast = Toast.makeText(activity,
                        activity.getString(R.string.sdcard_full),
                        Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, 150);
                toast.show();
                return;
            }
            activity.workDir = new File(activity.getQuestionFilePath(activity.questionIndex));
            activity.workDir.mkdirs();
            Intent videoIntent = new Intent(activity,
                    RecorderVideoActivity.class);
            // The sequence is refreshed before the path is built. For example, with workDir
            // "/q/42" and sequence 6 the extra is "/q/42/6.cmvid".
            activity.updateNextSequence();
            videoIntent.putExtra("videoFilePath", activity.workDir
                    + File.separator + activity.nextSequence
                    + ".cmvid");
            activity.startActivityForResult(videoIntent, 4);
        } else {
            // A toast asking to insert an SD card replaces the recording when storage is not
            // mounted.
            Toast toast = Toast.makeText(activity,
                    activity.getString(R.string.insert_sdcard),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 150);
            toast.show();
        }
    }

    RecordVideoClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    private final AnswerActivity activity;
}
