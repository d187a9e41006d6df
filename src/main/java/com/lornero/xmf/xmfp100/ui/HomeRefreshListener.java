package com.lornero.xmf.xmfp100.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Implements PullToRefreshBase.OnLastItemVisibleListener with an empty body; it only keeps the
 * activity.
 */
final class HomeRefreshListener implements PullToRefreshBase.OnLastItemVisibleListener {
	final HomeActivity activity;

	HomeRefreshListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onLastItemVisible() {
	}

}
