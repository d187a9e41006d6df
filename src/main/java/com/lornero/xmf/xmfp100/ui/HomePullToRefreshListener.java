/*
 * Handles both pull directions of the home list. Each one stamps the current date and time as the
 * last-updated label on one loading layout, then reloads the assignments.
 */
package com.lornero.xmf.xmfp100.ui;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class HomePullToRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final HomeActivity activity;

	HomePullToRefreshListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPullDownToRefresh(PullToRefreshBase ptrBase) {
		String pulltime = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
		        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// The arguments are (includeStart, includeEnd), so (true, false) labels only the header
		// that shows on pull-down.
		ptrBase.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(pulltime);
		// This is the same reload that HomeDownloadHandler makes for code 11.
		activity.loadAssignments();
	}

	@Override
	public final void onPullUpToRefresh(PullToRefreshBase ptrBase) {
		String pulltime = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(),
		        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// (false, true) labels only the footer that shows on pull-up.
		ptrBase.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(pulltime);
		// Unlike onPullDownToRefresh, this path starts a new LoadTask. That is an inner class, so it
		// is created through the activity instance.
		activity.new LoadTask().execute();
	}

}
