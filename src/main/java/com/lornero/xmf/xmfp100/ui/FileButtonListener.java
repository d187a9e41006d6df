/*
 * Drops taps that ImageUtils.isFastClick reports as too quick. It then asks for content of any
 * MIME type with CATEGORY_OPENABLE, so only items that can be opened as a stream are offered.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.lornero.xmf.xmfp100.common.ImageUtils;

/**
 * Opens a file chooser for an attachment; onActivityResult takes it under request code 100.
 */
final class FileButtonListener implements OnClickListener {

    @Override
    public final void onClick(View v) {
        if (ImageUtils.isFastClick()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, 100);
    }

    FileButtonListener(AnswerActivity activity) {
        this.activity = activity;
    }

    private final AnswerActivity activity;
}
