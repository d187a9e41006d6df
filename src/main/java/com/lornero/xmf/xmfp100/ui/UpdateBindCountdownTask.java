/*
 * Runs on the UI thread on each bind tick above zero and labels the button with the countdown plus
 * "s", for example 59 becomes "59s".
 */
package com.lornero.xmf.xmfp100.ui;

final class UpdateBindCountdownTask implements Runnable {
    final BindCodeCountdownTask task;

    UpdateBindCountdownTask(BindCodeCountdownTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        task.activity.btnGetCode.setText(task.activity.countdown + "s");
    }
}
