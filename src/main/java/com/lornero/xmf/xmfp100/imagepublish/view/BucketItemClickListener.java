/*
 * Handles a tap on an album bucket. It marks the bucket selected, then opens the image chooser for
 * it, passing the bucket's images, its name and the remaining image allowance.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.bjq.bean.BucketItem;

import java.io.Serializable;

final class BucketItemClickListener implements AdapterView.OnItemClickListener {
   final ImageBucketChooseActivity activity;

   BucketItemClickListener(ImageBucketChooseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      // 设置选中状态
      activity.setItemSelected(position);

      // 把该相册下的所有数据传递过去
      Intent intent = new Intent(activity, ImageChooseActivity.class);
      // position indexes bucketList directly, so that list must be in the same order as the
      // adapter's rows; the image list is cast to Serializable to travel as an intent extra.
      intent.putExtra("image_list", (Serializable) ((BucketItem) activity.bucketList.get(position)).imageList);
      intent.putExtra("buck_name", ((BucketItem) activity.bucketList.get(position)).bucketName);
      // The allowance set by the publish screen is forwarded unchanged so the image chooser can
      // enforce it.
      intent.putExtra("can_add_image_size", activity.canAddImageSize);
      activity.startActivity(intent);
   }
}
