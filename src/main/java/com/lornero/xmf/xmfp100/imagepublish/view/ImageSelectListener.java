/*
 * Toggles selection of a tapped image in the chooser. It keeps each item's isSelected flag and
 * selectedMap, keyed by imageId, in step, and it refuses new selections once the allowance is
 * reached.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.bjq.bean.ImageItem;

final class ImageSelectListener implements AdapterView.OnItemClickListener {
   final ImageChooseActivity activity;

   ImageSelectListener(ImageChooseActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      ImageItem item = (ImageItem) activity.imageList.get(position);
      if (item.isSelected) {
         item.isSelected = false;
         activity.selectedMap.remove(item.imageId);
      } else if (activity.selectedMap.size() >= activity.canAddImageSize) {
         Toast.makeText(activity, "最多选择" + activity.canAddImageSize + "张图片",
             Toast.LENGTH_SHORT).show();
         return;
      } else {
         item.isSelected = true;
         activity.selectedMap.put(item.imageId, item);
      }

      // The button counts picked against allowed images, for example (1/2) after one pick with an
      // allowance of 2.
      activity.finishButton.setText("完成" + "(" + activity.selectedMap.size() + "/" + activity.canAddImageSize + ")");
      activity.adapter.notifyDataSetChanged();
   }
}
