package com.lornero.xmf.xmfp100.friendcircle.view;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final FriendCircleActivity activity;

	PullRefreshListener(FriendCircleActivity activity) {
		this.activity = activity;
	}

	/**
	 * onPullDownToRefresh stamps the label with the current time, restarts paging and reloads.
	 */
	@Override
	public final void onPullDownToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);

        FriendCircleActivity.resetPageIndex(activity);
		activity.loadMoments();
	}

	/**
	 * onPullUpToRefresh advances pageIndex before loading, so the request carries the next page.
	 * MessageListLoader steps it back if that page fails or comes back empty.
	 */
	@Override
	public final void onPullUpToRefresh(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);

		activity.pageIndex++;
		activity.loadMoments();
	}
}
