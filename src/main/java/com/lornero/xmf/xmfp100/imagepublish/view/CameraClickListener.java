/*
 * Handles the camera button of the picker popup by starting a capture through the publish screen
 * and then closing the popup.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.view.View;

final class CameraClickListener implements View.OnClickListener {
   final PublishActivity.PickerPopup popup;
   final PublishActivity activity;

   CameraClickListener(PublishActivity.PickerPopup pickerPopup, PublishActivity activity) {
      this.popup = pickerPopup;
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      // openCamera only shows a toast when external storage is not mounted, and the popup is
      // dismissed in either case.
      activity.openCamera();
      popup.dismiss();
   }
}
