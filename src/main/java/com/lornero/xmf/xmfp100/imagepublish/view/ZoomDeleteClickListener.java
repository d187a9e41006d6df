/*
 * Deletes the image shown in the zoom screen; deleting the only remaining image closes the screen
 * instead of leaving an empty pager.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.view.View;

final class ZoomDeleteClickListener implements View.OnClickListener {
   final ImageZoomActivity activity;

   ZoomDeleteClickListener(ImageZoomActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      if (activity.imageList.size() == 1) {
         activity.onDeleteLast();
         activity.finish();
      } else {
         // The activity removes the image first, then the pager views are cleared and the adapter
         // drops the same position, so both lists stay aligned.
         activity.onDeleteImg(activity.currentPosition);
         activity.containerLayout.removeAllViews();
         activity.pagerAdapter.removeImage(activity.currentPosition);
         activity.pagerAdapter.notifyDataSetChanged();
      }
   }
}
