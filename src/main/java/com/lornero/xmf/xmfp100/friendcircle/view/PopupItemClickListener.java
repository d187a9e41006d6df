/*
 * Stores the type picked from the list as the activity's selectedType, sends 277 so the handler
 * resets paging and reloads moments for that type, and then closes the type dialog.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.model.Category;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
	final FriendCircleActivity activity;

	PopupItemClickListener(FriendCircleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
		Category type = (Category) activity.typeList.get(position);
		activity.selectedType = type;

		activity.handler.sendEmptyMessage(277);

		activity.typeDialog.dismiss();
	}
}
