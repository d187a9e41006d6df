/*
 * Closes the image chooser when its back control is tapped.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.view.View;

final class ChooseBackClickListener implements View.OnClickListener {
   final ImageChooseActivity activity;

   ChooseBackClickListener(ImageChooseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      activity.finish();
   }
}
