/*
 * Dispatches on msg.what in three groups. List-load codes 1, 2, 3, 4 and 85 update the adapter or
 * toast. Download code 5 switches one row between its open button, download button and circular
 * progress according to msg.arg1. Favourite codes 18 to 23 flip one row's pair of favourite
 * buttons or only toast. The row-level cases locate their row with listView.findViewWithTag, using
 * the Bundle's "tag" string.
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

/**
 * Turns the result codes posted by the list, favourite and download work into changes on the
 * activity's views. Every code that ends a list load calls listView.onRefreshComplete() and clears
 * activity.loading, so the next pull-down can start a new load.
 */
final class BKWDXZMessageHandler extends Handler {
    /**
     * Activity whose listView, adapter, dataList and loading fields the cases read and write.
     */
    final BKWDXZActivity activity;

    BKWDXZMessageHandler(BKWDXZActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Codes with no case here, such as 0, 6 or 7, are ignored.
        switch (msg.what) {
            case 1:
                Toast.makeText(activity, "帐号错误，请重新登录！", Toast.LENGTH_SHORT).show();
                activity.listView.onRefreshComplete();
                activity.loading = false;
                break;
            case 2:
                Toast.makeText(activity, "无网络连接！", Toast.LENGTH_SHORT).show();
                activity.listView.onRefreshComplete();
                activity.loading = false;
                break;
            // Gives the adapter the list the load task filled; the refresh state is reset only
            // once the adapter has its items.
            case 3:
                activity.adapter.setItems(activity.dataList);
                activity.listView.onRefreshComplete();
                activity.loading = false;
                break;
            case 4:
                Toast.makeText(activity, "获取消息失败", Toast.LENGTH_SHORT).show();
                activity.listView.onRefreshComplete();
                activity.loading = false;
                break;
            // arg1 selects the row state: 0 shows progress at the Bundle's mainProgress, 3 shows
            // progress reset to 0, 1 shows only the open button, and 2 shows only the download
            // button and toasts the Bundle's info string. Any other arg1 changes nothing.
            case 5:
                Bundle bundle = msg.getData();
                String tag5 = bundle.getString("tag");
                View parent = activity.listView.findViewWithTag(tag5);
                // The case returns when the row is not in the list's view tree; the three views
                // found below are then used without null checks.
                if (parent == null) {
                    return;
                }
                CircleProgress progress = (CircleProgress) parent.findViewById(R.id.vili_cp_download);
                ImageButton ib_download = (ImageButton) parent.findViewById(R.id.vili_ib_download);
                ImageButton ib_open = (ImageButton) parent.findViewById(R.id.vili_ib_open);
                if (msg.arg1 == 0) {
                    ib_open.setVisibility(View.GONE);
                    ib_download.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgress(bundle.getInt("mainProgress"));
                } else if (msg.arg1 == 2) {
                    String info = bundle.getString("info");
                    ib_open.setVisibility(View.GONE);
                    ib_download.setVisibility(View.VISIBLE);
                    progress.setVisibility(View.GONE);
                    Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
                } else if (msg.arg1 == 1) {
                    ib_open.setVisibility(View.VISIBLE);
                    ib_download.setVisibility(View.GONE);
                    progress.setVisibility(View.GONE);
                } else if (msg.arg1 == 3) {
                    ib_open.setVisibility(View.GONE);
                    ib_download.setVisibility(View.GONE);
                    progress.setVisibility(View.VISIBLE);
                    progress.setProgress(0);
                }
                break;
            case 18:
                Bundle bundle18 = msg.getData();
                String tag18 = bundle18.getString("tag");
                View parent18 = activity.listView.findViewWithTag(tag18);
                // This return also skips the success toast, so favouriting a row that is not in
                // the view tree gives no feedback.
                if (parent18 == null) {
                    return;
                }
                // Case 18 leaves vili_ib_sc2 shown and vili_ib_sc1 gone, and case 21 reverses
                // that; both skip the swap when either button is absent.
                ImageButton ib_sc18a = (ImageButton) parent18.findViewById(R.id.vili_ib_sc1);
                ImageButton ib_sc18b = (ImageButton) parent18.findViewById(R.id.vili_ib_sc2);
                if (ib_sc18a != null && ib_sc18b != null) {
                    ib_sc18a.setVisibility(View.GONE);
                    ib_sc18b.setVisibility(View.VISIBLE);
                }
                Toast.makeText(activity, "收藏成功！", Toast.LENGTH_SHORT).show();
                break;
            // Codes 19, 20, 22 and 23 only toast; no favourite case touches loading or calls
            // onRefreshComplete.
            case 19:
                Toast.makeText(activity, "收藏失败！", Toast.LENGTH_SHORT).show();
                break;
            case 20:
                Toast.makeText(activity, "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
                break;
            case 21:
                Bundle bundle21 = msg.getData();
                String tag21 = bundle21.getString("tag");
                View parent21 = activity.listView.findViewWithTag(tag21);
                if (parent21 == null) {
                    return;
                }
                ImageButton ib_sc21a = (ImageButton) parent21.findViewById(R.id.vili_ib_sc1);
                ImageButton ib_sc21b = (ImageButton) parent21.findViewById(R.id.vili_ib_sc2);
                if (ib_sc21a != null && ib_sc21b != null) {
                    ib_sc21a.setVisibility(View.VISIBLE);
                    ib_sc21b.setVisibility(View.GONE);
                }

                Toast.makeText(activity, "取消收藏成功！", Toast.LENGTH_SHORT).show();
                break;
            case 22:
                Toast.makeText(activity, "取消收藏失败！", Toast.LENGTH_SHORT).show();
                break;
            case 23:
                Toast.makeText(activity, "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
                break;
            // Shows the same text as 20 and 23, but because it ends a list load it also completes
            // the refresh and clears loading.
            case 85:
                //已在其他地方重新登录
                Toast.makeText(activity, "您的帐号已在其他地方登录，请重新登录！", Toast.LENGTH_SHORT).show();
                activity.listView.onRefreshComplete();
                activity.loading = false;
                break;
        }
    }
}
