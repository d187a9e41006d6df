/*
 * Turns the result codes posted by ChangePwdTask into toasts on ChangePwdActivity; on success it
 * also stores the new password and closes the screen.
 */
package com.lornero.xmf.xmfp100.ui;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

final class ChangePwdHandler extends Handler {
    final ChangePwdActivity activity;

    ChangePwdHandler(ChangePwdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message message) {
        // Codes other than 1 to 5 fall through with no action.
        switch (message.what) {
            case 1:
                ImageUtils.showToast(activity, activity.getString(R.string.network_error));
                break;
            case 2:
                ImageUtils.showToast(activity, activity.getString(R.string.update_success));
                // On code 2 the new password replaces defaultPassword in the default shared
                // preferences. commit() writes synchronously, so the stored value is updated
                // before finish() runs.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit();
                editor.putString("defaultPassword", activity.newPwd);
                editor.commit();
                activity.finish();
                break;
            case 3:
                ImageUtils.showToast(activity, activity.getString(R.string.original_password_error));
                break;
            case 4:
                ImageUtils.showToast(activity, activity.getString(R.string.typed_password_differ));
                break;
            case 5:
                ImageUtils.showToast(activity, activity.getString(R.string.update_failed));
                break;
        }
    }
}
