/*
 * Timer tick for the unbind screen's resend countdown. It decrements activity.countdown off the UI
 * thread, then posts either the button label update or, at zero or below, stops the countdown and
 * posts the button reset.
 */
package com.lornero.xmf.xmfp100.ui;

import java.util.TimerTask;

final class UnbindCodeCountdownTask extends TimerTask {
    final ChangeCellPhoneStep1Activity activity;

    UnbindCodeCountdownTask(ChangeCellPhoneStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.countdown--;
        if (activity.countdown <= 0) {
            activity.stopCountdown();
            activity.runOnUiThread(new ResetUnbindCodeButtonTask(this));
        } else {
            activity.runOnUiThread(new UpdateUnbindCountdownTask(this));
        }
    }
}
