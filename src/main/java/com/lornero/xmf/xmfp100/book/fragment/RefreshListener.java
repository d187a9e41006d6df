package com.lornero.xmf.xmfp100.book.fragment;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final FragmentBB fragment;

    RefreshListener(FragmentBB fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(fragment.getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(label);
        // loading stops a second refresh from starting. A pull while one is running calls
        // onRefreshComplete() and resets the flag instead.
        if (!fragment.loading) {
            fragment.loading = true;
            fragment.refreshContents();
        } else {
            fragment.refreshListView.onRefreshComplete();
            fragment.loading = false;
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        String label = DateUtils.formatDateTime(fragment.getActivity().getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);

        refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(label);
        // This callback has no loading check, so it starts a new EmptyLoadTask on every call.
        fragment.new EmptyLoadTask().execute();
    }
}
