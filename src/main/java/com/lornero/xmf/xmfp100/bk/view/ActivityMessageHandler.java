/*
 * Applies the results that the list and favourite tasks post here to the activity's views,
 * switching on message.what. Load outcomes (1, 2, 85, 6, 7) stop the pull-to-refresh animation and
 * clear the activity's loading flag so the next pull can start a load, and code 3 starts a new
 * load. Favourite results (18 to 23) and download states (5) find one list row by the library id
 * sent as the "tag" bundle string and swap which of its buttons are shown. Codes not listed here
 * fall to the default branch and are ignored.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.ui.widget.CircleProgress;

final class ActivityMessageHandler
  extends Handler
{
  /**
   * Activity whose list, adapter, data list and loading flag every case reads or changes.
   */
  final BKYEJActivity activity;
  
  ActivityMessageHandler(BKYEJActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default: 
      return;
    case 1: 
      Toast.makeText(this.activity, "帐号错误，请重新登录！", 0).show();
      // Ends the refresh animation and clears loading for each failed load, so a later pull-down
      // goes through refreshData again instead of being cancelled.
      this.activity.listView.onRefreshComplete();
      this.activity.loading = false;
      return;
    case 2: 
      Toast.makeText(this.activity, "无网络连接！", 0).show();
      this.activity.listView.onRefreshComplete();
      this.activity.loading = false;
      return;
    case 85: 
      Toast.makeText(this.activity, "您的帐号已在其他地方登录，请重新登录！", 0).show();
      this.activity.listView.onRefreshComplete();
      this.activity.loading = false;
      return;
    case 3: 
      // Code 3 comes from the age picker, which sends it after changing the filter so the list
      // reloads.
      this.activity.refreshData();
      return;
    case 6: 
      // dataList was filled by the load task before it sent 6, so the adapter receives the
      // complete new list in one call.
      this.activity.adapter.setItems(this.activity.dataList);
      this.activity.listView.onRefreshComplete();
      this.activity.loading = false;
      return;
    case 7: 
      Toast.makeText(this.activity, "获取消息失败", 0).show();
      this.activity.listView.onRefreshComplete();
      this.activity.loading = false;
      return;
    case 18: 
    {
      String tag = message.getData().getString("tag");
      View itemView = this.activity.listView.findViewWithTag(tag);
      // The row may not be on screen, since findViewWithTag only searches the current views, and
      // then the update is dropped.
      if (itemView == null) {
        return;
      }
      ImageButton favouriteButton = (ImageButton)itemView.findViewById(R.id.vili_ib_sc1);
      ImageButton unfavouriteButton = (ImageButton)itemView.findViewById(R.id.vili_ib_sc2);
      if ((favouriteButton != null) && (unfavouriteButton != null))
      {
        // 8 is View.GONE and 0 is View.VISIBLE: after a successful add the add button hides and
        // the remove button shows, and case 21 reverses this.
        favouriteButton.setVisibility(8);
        unfavouriteButton.setVisibility(0);
      }
      Toast.makeText(this.activity, "收藏成功！", 0).show();
      return;
    }
    case 19: 
      Toast.makeText(this.activity, "收藏失败！", 0).show();
      return;
    case 20: 
      Toast.makeText(this.activity, "您的帐号已在其他地方登录，请重新登录！", 0).show();
      return;
    case 21: 
    {
      String tag = message.getData().getString("tag");
      View itemView = this.activity.listView.findViewWithTag(tag);
      if (itemView == null) {
        return;
      }
      ImageButton favouriteButton = (ImageButton)itemView.findViewById(R.id.vili_ib_sc1);
      ImageButton unfavouriteButton = (ImageButton)itemView.findViewById(R.id.vili_ib_sc2);
      if ((favouriteButton != null) && (unfavouriteButton != null))
      {
        favouriteButton.setVisibility(0);
        unfavouriteButton.setVisibility(8);
      }
      Toast.makeText(this.activity, "取消收藏成功！", 0).show();
      return;
    }
    case 22: 
      Toast.makeText(this.activity, "取消收藏失败！", 0).show();
      return;
    case 23: 
      Toast.makeText(this.activity, "您的帐号已在其他地方登录，请重新登录！", 0).show();
      return;
    case 5: 
    {
      Bundle data = message.getData();
      String tag = data.getString("tag");
      View itemView = this.activity.listView.findViewWithTag(tag);
      if (itemView == null) {
        return;
      }
      // Unlike the favourite cases, these three views are used without null checks, so every row
      // holding this tag must contain all three.
      CircleProgress progress = (CircleProgress)itemView.findViewById(R.id.vili_cp_download);
      ImageButton downloadButton = (ImageButton)itemView.findViewById(R.id.vili_ib_download);
      ImageButton openButton = (ImageButton)itemView.findViewById(R.id.vili_ib_open);
      // arg1 carries the download state of the item
      if (message.arg1 == 0)
      {
        // arg1 0 shows the progress ring at the "mainProgress" value, 2 restores the download
        // button and shows the "info" text, 1 shows the open button, 3 resets the ring to 0, and
        // any other value changes nothing.
        openButton.setVisibility(8);
        downloadButton.setVisibility(8);
        progress.setVisibility(0);
        progress.setProgress(data.getInt("mainProgress"));
        return;
      }
      if (message.arg1 == 2)
      {
        String info = data.getString("info");
        openButton.setVisibility(8);
        downloadButton.setVisibility(0);
        progress.setVisibility(8);
        Toast.makeText(this.activity, info, 0).show();
        return;
      }
      if (message.arg1 == 1)
      {
        openButton.setVisibility(0);
        downloadButton.setVisibility(8);
        progress.setVisibility(8);
        return;
      }
      if (message.arg1 == 3)
      {
        openButton.setVisibility(8);
        downloadButton.setVisibility(8);
        progress.setVisibility(0);
        progress.setProgress(0);
      }
      return;
    }
    }
  }
}
