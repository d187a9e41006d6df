/*
 * Handles both pull gestures on the list, first stamping the current time as the last-updated
 * label on the loading layout at that end. Pulling down reloads through refreshData while the
 * loading flag is clear. If a load is already running it ends the animation and clears the flag
 * instead. Pulling up starts a YEJLoadTask, with no loading check.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

final class PullRefreshListener
  implements PullToRefreshBase.OnRefreshListener2
{
  final BKYEJActivity activity;
  
  PullRefreshListener(BKYEJActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onPullDownToRefresh(PullToRefreshBase refreshView)
  {
    String str = DateUtils.formatDateTime(this.activity.getApplicationContext(), System.currentTimeMillis(), 524305);
    refreshView.getLoadingLayoutProxy(true, false).setLastUpdatedLabel(str);
    if (!this.activity.loading)
    {
      this.activity.loading = true;
      this.activity.refreshData();
      return;
    }
    this.activity.listView.onRefreshComplete();
    this.activity.loading = false;
  }
  
  @Override
  public final void onPullUpToRefresh(PullToRefreshBase refreshView)
  {
    String str = DateUtils.formatDateTime(this.activity.getApplicationContext(), System.currentTimeMillis(), 524305);
    refreshView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel(str);
    this.activity.new YEJLoadTask().execute(new Void[0]);
  }
}
