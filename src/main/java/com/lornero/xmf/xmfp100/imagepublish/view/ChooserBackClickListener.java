/*
 * Closes the album-bucket chooser when its back control is tapped.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.view.View;

final class ChooserBackClickListener implements View.OnClickListener {
   final ImageBucketChooseActivity activity;

   ChooserBackClickListener(ImageBucketChooseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      activity.finish();
   }
}
