/*
 * Handles taps on the publish grid: the cell after the last image opens the picker popup, and any
 * other cell opens the zoom screen at that image.
 */
package com.lornero.xmf.xmfp100.imagepublish.view;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.io.Serializable;

final class PublishItemClickListener implements AdapterView.OnItemClickListener {
   final PublishActivity activity;

   PublishItemClickListener(PublishActivity activity) {
      this.activity = activity;
   }

   /**
    * The add cell's index equals the list size, with null counted as 0; for example, with 3
    * images, positions 0 to 2 open the zoom screen and position 3 opens the popup.
    */
   @Override
   public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
      //显示图片的GridView的最后一个增加图片 “+” 按钮，每当点击之后可以弹出一个PopupWindow
      if (position == (PublishActivity.selectedImages == null ? 0 : PublishActivity.selectedImages.size())) {
         // The popup is built only once, since its constructor already shows it, and later taps
         // only show it again; the dimming set below is undone by its dismiss listener.
         if (activity.pickerPopup == null) {
            activity.pickerPopup = activity.new PickerPopup(activity, activity.gridView);
         } else {
            activity.pickerPopup.showAtLocation(activity.gridView, Gravity.BOTTOM, 0, 0);
         }
         //popupWindow在弹窗的时候背景半透明
         activity.setWindowAlpha(0.5f);
         View tmpView = activity.getWindow().peekDecorView();// 当前界面的根视图
         if (view != null) {
            // Hides the soft keyboard the content field may have open so it does not stay over the
            // popup.
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(tmpView.getWindowToken(), 0);// 强制隐藏软键盘
         }
      } else {
         Intent intent = new Intent(activity, ImageZoomActivity.class);
         // The zoom screen gets the shared list and the tapped index as its starting page.
         intent.putExtra("image_list", (Serializable) PublishActivity.selectedImages);
         intent.putExtra("current_img_position", position);
         activity.startActivity(intent);
      }
   }
}
