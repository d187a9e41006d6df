/*
 * Handles paging for the pull-to-refresh list: pulling down reloads from the first page, and
 * pulling up loads the next page. Both set the last-updated label on the pulled side to the
 * current abbreviated date and time.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullToRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final CZXCActivity activity;

    PullToRefreshListener(CZXCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // 下拉刷新
        String label = DateUtils.formatDateTime(this.activity.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // 显示最后更新的时间
        refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);

        // resetPageIndex runs before loadMoments so that the load requests the first page.
        CZXCActivity.resetPageIndex(this.activity);
        this.activity.loadMoments();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // 上拉加载更多
        String label = DateUtils.formatDateTime(this.activity.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // 显示最后更新的时间
        refreshView.getLoadingLayoutProxy(false, true)
                .setLastUpdatedLabel(label);
        // pageIndex is raised before loading, and RefreshMessagesTask lowers it again after an
        // empty page or a failure. For example, 2 becomes 3, and an empty page 3 brings it back to
        // 2.
        this.activity.pageIndex++;
        this.activity.loadMoments();
    }
}
