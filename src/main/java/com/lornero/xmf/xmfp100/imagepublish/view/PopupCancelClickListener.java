/*
 * Handles the cancel button of the picker popup by dismissing it; the popup's dismiss listener
 * then restores full window opacity.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.view.View;

final class PopupCancelClickListener implements View.OnClickListener {
   final PublishActivity.PickerPopup popup;
   final PublishActivity activity;

   PopupCancelClickListener(PublishActivity.PickerPopup pickerPopup, PublishActivity activity) {
      this.popup = pickerPopup;
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      popup.dismiss();
   }
}
