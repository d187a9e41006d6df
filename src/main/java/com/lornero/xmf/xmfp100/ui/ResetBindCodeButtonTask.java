/*
 * Runs on the UI thread when the bind countdown reaches zero. It restores the button's label and
 * enabled state and clears sending, so another code can be requested.
 */
package com.lornero.xmf.xmfp100.ui;

import com.lornero.xmf.xmfp100.R;

final class ResetBindCodeButtonTask implements Runnable {
    final BindCodeCountdownTask task;

    ResetBindCodeButtonTask(BindCodeCountdownTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.btnGetCode.setText(task.activity.getString(R.string.get_verification_code));
        task.activity.btnGetCode.setEnabled(true);
        task.activity.sending = Boolean.FALSE;
    }
}
