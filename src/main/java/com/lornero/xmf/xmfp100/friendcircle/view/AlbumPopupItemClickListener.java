/*
 * Item-click listener for CZXCActivity's type dialog. It stores the chosen Category in the
 * activity, sends message 277 to the activity's handler and closes the dialog.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.model.Category;

/**
 * 提示框列表选择事件监听器
 */
final class AlbumPopupItemClickListener implements AdapterView.OnItemClickListener {

    final CZXCActivity activity;

    AlbumPopupItemClickListener(CZXCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes typeList directly, so the dialog's list must show typeList in the same
        // order.
        activity.selectedType = (Category) this.activity.typeList.get(position);
        // 更新标题并重新加载
        activity.handler.sendEmptyMessage(277);
        // The message is only queued, so the handler acts on it after this callback and the
        // dismiss have finished.
        activity.typeDialog.dismiss();
    }
}
