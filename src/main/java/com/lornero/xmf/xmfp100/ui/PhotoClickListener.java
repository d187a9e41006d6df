/*
 * Starts the system camera so that it writes its picture to activity.imageDir, which is passed as
 * a file Uri. The picture comes back through the activity's onActivityResult with request code 0.
 * When external storage is not mounted, only a long toast is shown.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

import java.io.File;

final class PhotoClickListener implements OnClickListener {

    @Override
    public final void onClick(View v) {
        // Repeated taps in quick succession, as judged by ImageUtils.isFastClick, are ignored, so
        // two camera screens are not opened at once.
        if (ImageUtils.isFastClick()) {
            return;
        }
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            // The output target is the fixed path activity.imageDir, so each capture writes to
            // that same file.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(activity.imageDir)));
            intent.putExtra("android.intent.extra.videoQuality", 0);
            activity.startActivityForResult(intent, 0);
        } else {
            Toast.makeText(activity,
                    activity.getString(R.string.no_sdcard),
                    Toast.LENGTH_LONG).show();
        }
    }

    PhotoClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    private final AnswerActivity activity;
}
