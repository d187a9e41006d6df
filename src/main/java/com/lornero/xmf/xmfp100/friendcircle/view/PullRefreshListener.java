package com.lornero.xmf.xmfp100.friendcircle.view;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.e {
	final FriendCircleActivity activity;

	PullRefreshListener(FriendCircleActivity activity) {
		this.activity = activity;
	}

	/**
	 * a stamps the label with the current time, restarts paging and reloads.
	 */
	@Override
	public final void a(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.a(true, false).a(label);

        FriendCircleActivity.resetPaging(activity);
		activity.loadMoments();
	}

	/**
	 * b advances pageIndex before loading, so the request carries the next page. MessageListLoader
	 * steps it back if that page fails or comes back empty.
	 */
	@Override
	public final void b(PullToRefreshBase refreshView) {
		String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		refreshView.a(false, true).a(label);

		activity.pageIndex++;
		activity.loadMoments();
	}
}
