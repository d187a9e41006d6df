/*
 * Handles the album button of the picker popup. It opens the album-bucket chooser with the number
 * of images that may still be added, then closes the popup.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.content.Intent;
import android.view.View;

final class AlbumClickListener implements View.OnClickListener {
   final PublishActivity.PickerPopup popup;
   final PublishActivity activity;

   AlbumClickListener(PublishActivity.PickerPopup pickerPopup, PublishActivity activity) {
      this.popup = pickerPopup;
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      Intent intent = new Intent(activity,
          ImageBucketChooseActivity.class);
      // Six images are allowed in all, so with 4 selected rest is 2; a count above six would give
      // a negative value, which is passed as 0.
      int rest = 6
          - activity.selectedImages.size();
      // 最多还能选择的图片数
      intent.putExtra("can_add_image_size", rest < 0 ? 0 : rest);
      activity.startActivity(intent);
      popup.dismiss();
   }
}
