/*
 * Maps the checked category radio button to the numeric publish type that PublishTask later writes
 * as "type" in msg.json.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.widget.RadioGroup;

import com.lornero.xmf.xmfp100.R;

final class CategoryCheckListener implements RadioGroup.OnCheckedChangeListener {
   final PublishActivity activity;

   CategoryCheckListener(PublishActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCheckedChanged(RadioGroup group, int checkedId) {
      if (checkedId == R.id.rb_pic) {
         activity.publishType = 0;
      } else if (checkedId == R.id.rb_kechengbiao) {
         activity.publishType = 1;
      } else if (checkedId == R.id.rb_shipu) {
         activity.publishType = 2;
      } else {
         // Any other id, such as -1 when the group is cleared, falls back to type 0, the same as
         // rb_pic.
         activity.publishType = 0;
      }
   }
}
