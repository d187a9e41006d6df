/*
 * Turns message codes from PersonalInfoLoader and PortraitUploader into toasts and view updates on
 * PersonalInfomationActivity, running on the handler's thread. Code 0 opens the uploading progress
 * dialog, and 1, 2, 3 and 6 dismiss it; the other codes leave it as it is. Codes 9 and 11 read
 * fields that PersonalInfoLoader writes before sending them.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;

final class PersonalInfoHandler extends Handler {
    final PersonalInfomationActivity activity;

    PersonalInfoHandler(PersonalInfomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message paramMessage) {
        switch (paramMessage.what) {
        case 1:
            // 头像上传成功
            activity.loadHeadImage();
            PersonalInfomationActivity.dismissProgressDialog(activity);
            Toast.makeText(activity,
                    activity.getString(R.string.upload_succeed), Toast.LENGTH_SHORT)
                    .show();
            break;
        case 2:
            PersonalInfomationActivity.dismissProgressDialog(activity);
            Toast.makeText(activity, 
                    activity.getString(R.string.upload_failed),
                    Toast.LENGTH_SHORT).show();
            break;
        case 3:
            PersonalInfomationActivity.dismissProgressDialog(activity);
            Toast.makeText(activity,
                    activity.getString(R.string.image_damaged),Toast.LENGTH_SHORT)
                    .show();
            break;
        case 4:
            // 获取不到头像
            Toast.makeText(activity, 
                    activity.getString(R.string.get_image_failed),
                    Toast.LENGTH_SHORT).show();
            break;
        case 5:
            Toast.makeText(activity, 
                    activity.getString(R.string.relogin),
                    Toast.LENGTH_SHORT).show();
            break;
        case 6:
            PersonalInfomationActivity.dismissProgressDialog(activity);
            Toast.makeText(activity, 
                    activity.getString(R.string.be_logout_msg1),
                    Toast.LENGTH_SHORT).show();
            break;
        case 7:
            Toast.makeText(activity, 
                    activity.getString(R.string.network_error),
                    Toast.LENGTH_SHORT).show();
            break;
        case 8:
            Toast.makeText(activity, 
                    activity.getString(R.string.be_logout_msg2),
                    Toast.LENGTH_SHORT).show();
            break;
        case 9:
            // PersonalInfoLoader sets isCellPhoneBound and cellPhone together just before it sends
            // 9; an unbound account shows the unbind string instead of the empty number.
            if (activity.isCellPhoneBound) {
                activity.phoneText.setText(activity.cellPhone);
            } else {
                activity.phoneText.setText(activity.getString(R.string.unbind));
            }
            break;
        case 10:
            Toast.makeText(activity, 
                    activity.getString(R.string.get_data_failed),
                    Toast.LENGTH_SHORT).show();
            break;
        case 11:
            // Sent only after every optional phone and birthday field has been copied from the
            // reply.
            PersonalInfomationActivity.showPersonalInfo(activity);
            break;
        case 0:
            // PortraitUploader sends 0 first, before its login check, so every upload attempt
            // opens this dialog.
            PersonalInfomationActivity.showProgressDialog(activity,
                    activity.getString(R.string.uploading));
            break;
        default:
            break;
        }

    }
}
