/*
 * Starts publishing when the publish button is tapped: it removes the stored image draft and runs
 * PublishTask on a new background thread.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.app.Activity;
import android.view.View;

final class PublishClickListener implements View.OnClickListener {
   final PublishActivity activity;

   PublishClickListener(PublishActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      activity.getSharedPreferences("myApp", Activity.MODE_PRIVATE)
          .edit().remove("pref_temp_images").commit();
      new Thread(new PublishTask(this)).start();
   }
}
