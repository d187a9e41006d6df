/*
 * Timer tick for the bind screen's resend countdown. It decrements activity.countdown off the UI
 * thread, then posts either the button label update or, at zero or below, stops the countdown and
 * posts the button reset.
 */
package com.lornero.xmf.xmfp100.ui;

import java.util.TimerTask;

final class BindCodeCountdownTask extends TimerTask {
    final BindCellPhoneActivity activity;

    BindCodeCountdownTask(BindCellPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.countdown--;
        if (activity.countdown <= 0) {
            activity.stopCountdown();
            activity.runOnUiThread(new ResetBindCodeButtonTask(this));
        } else {
            activity.runOnUiThread(new UpdateBindCountdownTask(this));
        }
    }
}
