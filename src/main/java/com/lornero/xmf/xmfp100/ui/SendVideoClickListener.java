/*
 * Dismisses the dialog and then sends the recorded video through sendVideo, passing a null
 * argument.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.DialogInterface;

final class SendVideoClickListener implements DialogInterface.OnClickListener {
    private final RecorderVideoActivity activity;

    SendVideoClickListener(RecorderVideoActivity recorderVideoActivity) {
        this.activity = recorderVideoActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.sendVideo(null);
    }
}
