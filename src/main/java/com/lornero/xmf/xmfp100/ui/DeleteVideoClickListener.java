/*
 * Handles the dialog button that discards a recorded video: it deletes the file, then returns the
 * recorder to its idle state.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.DialogInterface;

final class DeleteVideoClickListener implements DialogInterface.OnClickListener {
    private final RecorderVideoActivity activity;

    DeleteVideoClickListener(RecorderVideoActivity recorderVideoActivity) {
        this.activity = recorderVideoActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        // The file is deleted and onVideoFileDeleted is called only when a file exists. The timer
        // text reset and the later steps run in either case.
        if (this.activity.getVideoFile() != null) {
            this.activity.getVideoFile().delete();
            this.activity.onVideoFileDeleted();
        }
        this.activity.timeText.setText("00:00");
        dialogInterface.dismiss();
        // The dialog is dismissed first, then the preview and the recording state are reset, in
        // that order.
        this.activity.resetPreview();
        this.activity.resetRecordingState();
    }
}
