/*
 * Wires the pull-to-refresh list's two gestures to the activity. Each gesture first stamps the
 * current date and time, abbreviated, as the last-updated label on the header alone or the footer
 * alone, then starts its load.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * onPullDownToRefresh reloads the favourites list, guarded by activity.loading. onPullUpToRefresh
 * starts WDSCLoadTask with no such guard.
 */
final class BKWDSCRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final BKWDSCActivity activity;

    BKWDSCRefreshListener(BKWDSCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // 更新上次刷新时间
        refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);

        // 执行下拉操作
        if (!activity.loading) {
            activity.loading = true;
            activity.refreshData();
        } else {
            // A pull during a running load ends this pull's spinner and clears loading without
            // stopping the running load, so the next pull starts another load.
            activity.listView.onRefreshComplete();
            activity.loading = false;
        }
    }

    /**
     * A new WDSCLoadTask is created and executed on every pull-up, so repeated pulls can overlap.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(activity.getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

        // 更新上次刷新时间
        refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);

        // 执行上拉操作
        activity.new WDSCLoadTask().execute();
    }
}
