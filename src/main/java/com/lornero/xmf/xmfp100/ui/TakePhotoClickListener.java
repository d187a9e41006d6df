/*
 * Starts the system camera so it writes its picture to activity.imageDir. The target is passed as
 * a content Uri from FileProvider under the app's authority instead of a file Uri. The result
 * returns with request code 0, and a missing SD card only shows a long toast.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

import java.io.File;

final class TakePhotoClickListener implements OnClickListener {

    @Override
    public final void onClick(View v) {
        // Quick repeat taps are ignored so the camera is not launched twice.
        if (ImageUtils.isFastClick()) {
            return;
        }
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The authority string given to FileProvider.getUriForFile must match a provider the
            // app declares, or the call throws IllegalArgumentException.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(activity, "com.lornero.xmf.xmfp100.FileProvider", new File(activity.imageDir)));
            intent.putExtra("android.intent.extra.videoQuality", 0);
            activity.startActivityForResult(intent, 0);
        } else {
            Toast.makeText(activity,
                    activity.getString(R.string.no_sdcard), Toast.LENGTH_LONG)
                    .show();
        }
    }

    TakePhotoClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    private final AnswerActivity activity;
}
