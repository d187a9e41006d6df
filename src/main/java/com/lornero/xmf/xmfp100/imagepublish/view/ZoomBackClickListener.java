/*
 * Closes the image zoom screen when its back control is tapped.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.view.View;

final class ZoomBackClickListener implements View.OnClickListener {
   final ImageZoomActivity activity;

   ZoomBackClickListener(ImageZoomActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      activity.finish();
   }
}
