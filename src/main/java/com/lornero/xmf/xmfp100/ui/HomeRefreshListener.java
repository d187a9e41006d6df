package com.lornero.xmf.xmfp100.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * Implements PullToRefreshBase.c but declares no methods; it only keeps the activity.
 */
final class HomeRefreshListener implements PullToRefreshBase.c {
	final HomeActivity activity;

	HomeRefreshListener(HomeActivity activity) {
		this.activity = activity;
	}

}
