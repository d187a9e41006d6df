/*
 * Runs on the UI thread on each unbind tick above zero and labels the button with the countdown
 * plus "s", for example 59 becomes "59s".
 */
package com.lornero.xmf.xmfp100.ui;

final class UpdateUnbindCountdownTask implements Runnable {
    final UnbindCodeCountdownTask task;

    UpdateUnbindCountdownTask(UnbindCodeCountdownTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.btnGetCode.setText(task.activity.countdown + "s");
    }
}
