/*
 * Confirms the image choice by sending the selected images back to the publish screen, whose
 * onNewIntent merges them with its stored images.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.content.Intent;
import android.view.View;

import com.lornero.xmf.xmfp100.bjq.bean.ImageItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class ConfirmClickListener implements View.OnClickListener {
   final ImageChooseActivity activity;

   ConfirmClickListener(ImageChooseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      Intent intent2 = new Intent(activity, PublishActivity.class);
      // The map's values are copied into an ArrayList so they can travel as a Serializable extra;
      // their order is the map's iteration order.
      List<ImageItem> list = new ArrayList<ImageItem>(activity.selectedMap.values());
      intent2.putExtra("image_list", (Serializable) list);
      // CLEAR_TOP closes the screens above an existing PublishActivity in the task, such as the
      // bucket chooser, before it receives this intent.
      intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      activity.startActivity(intent2);
      activity.finish();
   }
}
