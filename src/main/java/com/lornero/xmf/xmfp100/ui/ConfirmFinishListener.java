/*
 * Dialog click listener that starts submitAssignment on its AnswerActivity, whatever button index
 * is passed.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.DialogInterface;

final class ConfirmFinishListener implements DialogInterface.OnClickListener {
    final AnswerActivity activity;

    ConfirmFinishListener(AnswerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface d, int arg1) {
        activity.submitAssignment();
    }
}
