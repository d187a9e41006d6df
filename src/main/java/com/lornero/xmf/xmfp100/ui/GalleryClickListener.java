/*
 * On a tap, asks the system for content of any image type, started from the AnswerActivity given
 * to the constructor, so that the picked image comes back to that activity.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.lornero.xmf.xmfp100.common.ImageUtils;

/**
 * Opens the gallery to pick an image; onActivityResult takes it under request code 3.
 */
final class GalleryClickListener implements OnClickListener {

    @Override
    public final void onClick(View v) {
        // When isFastClick returns true, the tap is dropped and no picker is started.
        if (ImageUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, 3);
    }

    GalleryClickListener(AnswerActivity activity) {
        this.activity = activity;
    }

    private final AnswerActivity activity;
}
