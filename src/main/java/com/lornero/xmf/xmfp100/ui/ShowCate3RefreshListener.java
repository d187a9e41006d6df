package com.lornero.xmf.xmfp100.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class ShowCate3RefreshListener implements PullToRefreshBase.OnRefreshListener2 {

	final ShowCate3ListActivity activity;

	ShowCate3RefreshListener(
			ShowCate3ListActivity showcate3listactivity) {
		activity = showcate3listactivity;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase pulltorefreshbase) {
		// The pull time is written only into the start (header) loading layout.
		String s = DateUtils.formatDateTime(activity.getApplicationContext(),
				System.currentTimeMillis(), 524305);
		pulltorefreshbase.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(s);
		// loaded guards against a second load. A pull while a load is marked as running just calls
		// onRefreshComplete() and clears the flag, without loading.
		if (!activity.loaded) {
			activity.loaded = true;
			activity.loadData();
		} else {
			activity.refreshList.onRefreshComplete();
			activity.loaded = false;
		}
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase pulltorefreshbase) {
		String s = DateUtils.formatDateTime(activity.getApplicationContext(),
				System.currentTimeMillis(), 524305);
		// Pull-up starts LoadTask and does not read or set loaded.
		pulltorefreshbase.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(s);
		(activity.new LoadTask()).execute(new Void[0]);
	}
}
