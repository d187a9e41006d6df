/*
 * Dismisses the dialog and then tells the recorder activity through onDialogDismissed, leaving
 * what gets reset to that method.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.DialogInterface;

final class DismissAndResetClickListener implements DialogInterface.OnClickListener {
    private final RecorderVideoActivity activity;

    DismissAndResetClickListener(RecorderVideoActivity recorderVideoActivity) {
        this.activity = recorderVideoActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.onDialogDismissed();
    }
}
