/*
 * Receives the integer codes posted by SendUnbindCodeTask and CheckUnbindCodeTask from background
 * threads and turns each into a toast or a UI change on ChangeCellPhoneStep1Activity. The codes
 * mirror BindCellPhoneHandler, except that success moves on to the bind screen.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

final class ChangeCellPhoneStep1Handler extends Handler {
    final ChangeCellPhoneStep1Activity activity;

    ChangeCellPhoneStep1Handler(ChangeCellPhoneStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                ImageUtils.showToast(activity, activity.getString(R.string.network_error));
                return;
            case 2:
                ImageUtils.showToast(activity, activity.getString(R.string.mobile_number_empty));
                return;
            case 3:
                ImageUtils.showToast(activity, activity.getString(R.string.enter_right_number));
                return;
            case 4:
                ImageUtils.showToast(activity, activity.getString(R.string.code_had_send));
                // Code 4 follows a successful send: the countdown starts and the button stays
                // disabled until ResetUnbindCodeButtonTask re-enables it at zero.
                activity.startCountdown();
                activity.btnGetCode.setEnabled(false);
                return;
            case 5:
                ImageUtils.showToast(activity, activity.getString(R.string.get_verification_code_failed));
                return;
            case 6:
                ImageUtils.showToast(activity, activity.getString(R.string.mobile_number_linked));
                return;
            case 7:
                ImageUtils.showToast(activity, activity.getString(R.string.server_exception));
                return;
            case 8:
                ImageUtils.showToast(activity, activity.getString(R.string.password_empty));
                return;
            case 9:
                ImageUtils.showToast(activity, activity.getString(R.string.verification_code_empty));
                return;
            case 16:
                // Code 16 arrives once the current phone's code has been verified. The flow
                // continues on BindCellPhoneActivity, and this step is finished so that Back does
                // not return to it.
                Intent intent = new Intent(activity, BindCellPhoneActivity.class);
                activity.startActivity(intent);
                activity.finish();
                return;
            case 17:
                ImageUtils.showToast(activity, activity.getString(R.string.verification_failed));
                return;
            // Both 17 and 18 show the same verification_failed toast, so the user sees no
            // difference between a rejected code and any other failure.
            case 18:
                ImageUtils.showToast(activity, activity.getString(R.string.verification_failed));
                return;
            default:
                return;
        }
    }
}
