/*
 * Dismisses the dialog and then closes the recorder activity.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    private final RecorderVideoActivity activity;

    FinishClickListener(RecorderVideoActivity recorderVideoActivity) {
        this.activity = recorderVideoActivity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        this.activity.finish();
    }
}
