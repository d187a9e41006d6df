/*
 * Handles a tap in the age-choice list: it stores an age code on the activity, shows the chosen
 * label, asks the visible book fragment to refresh, and then closes the dialog.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.book.fragment.FragmentBB;

/**
 * 切换年龄的处理
 */
final class AgeItemClickListener implements AdapterView.OnItemClickListener {
	final BKActivity activity;

	AgeItemClickListener(BKActivity adb) {
		this.activity = adb;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// 已经获取到点击的年龄
		activity.selectedAge = (position + 1) + "";
		activity.ageText.setText((CharSequence) this.activity.ageList.get(position));
		Fragment targetFragment;
		// 判断展示的是那个fragment
		if ((this.activity.bbkFragment != null)
				&& (!this.activity.bbkFragment.isHidden())) {
			targetFragment = this.activity.bbkFragment;
		} else if ((this.activity.bbtFragment != null)
				&& (!this.activity.bbtFragment.isHidden())) {
			targetFragment = this.activity.bbtFragment;
		} else if ((this.activity.bbxFragment != null)
				&& (!this.activity.bbxFragment.isHidden())) {
			targetFragment = this.activity.bbxFragment;
		} else if ((this.activity.wdFragment != null)
				&& (!this.activity.wdFragment.isHidden())) {
			targetFragment = this.activity.wdFragment;
		} else {
			targetFragment = null;
		}
		if (targetFragment == null) {
			return;
		}

		// Dispatch uses the tags that setTabSelection gives the fragments. The "wd" tag matches no
		// branch, so nothing is refreshed for that tab, but the dialog is still dismissed; when no
		// fragment is visible, the early return above leaves the dialog open.
		if ("bbk".equals(targetFragment.getTag())) {
			FragmentBB ff = activity.bbkFragment;
			ff.refreshAgeCate();
		} else if ("bbt".equals(targetFragment.getTag())) {
			FragmentBB ff = activity.bbtFragment;
			ff.refreshAgeCate();
		} else if ("bbx".equals(targetFragment.getTag())) {
			FragmentBB ff = activity.bbxFragment;
			ff.refreshAgeCate();
		}
		this.activity.ageDialog.dismiss();
	}
}
