/*
 * Main-thread receiver for the codes sent by ShowCate3ListActivity's background jobs; it updates
 * the pull-to-refresh list and shows toasts. The list-load results 1, 2, 6, 7 and 85 end the
 * refresh animation and reset the activity's loaded flag, so the next pull loads again, and 3
 * starts loadData. Code 5 drives one row's download widgets and 18 and 21 swap one row's favourite
 * buttons, each finding the row by the "tag" string in the message data. 19, 20, 22 and 23 only
 * show a toast.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.ui.widget.CircleProgress;

final class ShowCate3ListHandler extends Handler {
	final ShowCate3ListActivity activity;

	ShowCate3ListHandler(ShowCate3ListActivity showcate3listactivity) {
		activity = showcate3listactivity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		default:
			break;

		case 85: // 'U'
			Toast.makeText(activity,
					"\u60A8\u7684\u5E10\u53F7\u5DF2\u5728\u5176\u4ED6\u5730\u65B9\u767B\u5F55\uFF0C\u8BF7\u91CD\u65B0\u767B\u5F55\uFF01",
					Toast.LENGTH_SHORT).show();
			// Shows the same text as cases 20 and 23.
			activity.refreshList.onRefreshComplete();
			activity.loaded = false;
			break;
		case 1: // '\001'
			Toast.makeText(activity, "\u5E10\u53F7\u9519\u8BEF\uFF0C\u8BF7\u91CD\u65B0\u767B\u5F55\uFF01",
					Toast.LENGTH_SHORT).show();
			activity.refreshList.onRefreshComplete();
			activity.loaded = false;
			break;
		case 2: // '\002'
			Toast.makeText(activity, "\u65E0\u7F51\u7EDC\u8FDE\u63A5\uFF01",
					Toast.LENGTH_SHORT).show();
			activity.refreshList.onRefreshComplete();
			activity.loaded = false;
			break;
		case 3: // '\003'
			activity.loadData();
			break;
		case 6: // '\006'
			// Hands the adapter the items list that the loader thread filled before it sent 6.
			activity.itemAdapter.setItems(activity.items);
			activity.refreshList.onRefreshComplete();
			activity.loaded = false;
			break;
		case 7: // '\007'
			Toast.makeText(activity, "\u83B7\u53D6\u6D88\u606F\u5931\u8D25", Toast.LENGTH_SHORT).show();
			activity.refreshList.onRefreshComplete();
			activity.loaded = false;
			break;
		case 5: // '\005'
			// Code 5 carries the row tag in the data and the state in arg1. 0 shows the progress
			// circle at mainProgress, 1 shows the open button, 2 brings back the download button
			// and toasts "info", and 3 shows the circle at 0.
			Bundle bundle = message.getData();
			String s = bundle.getString("tag");
			View view = activity.refreshList.findViewWithTag(s);
			// When no view carries the tag the update is dropped. Returning here skips the break,
			// with the same effect.
			if (view == null) {
				return;
			}
			final CircleProgress cp = (CircleProgress) view
					.findViewById(R.id.vili_cp_download);
			// These three lookups have no null check, so the row layout must contain all three
			// ids.
			ImageButton btnOpen = (ImageButton) view.findViewById(R.id.vili_ib_open);
			ImageButton btnDownload = (ImageButton) view
					.findViewById(R.id.vili_ib_download);
			// arg1 values outside 0 to 3 leave the row unchanged.
			if (message.arg1 == 0) {
				btnOpen.setVisibility(View.GONE);
				btnDownload.setVisibility(View.GONE);
				cp.setVisibility(View.VISIBLE);
				cp.setProgress(bundle.getInt("mainProgress"));
				return;
			}
			if (message.arg1 == 2) {
				String s2 = bundle.getString("info");

				btnOpen.setVisibility(View.GONE);
				btnDownload.setVisibility(View.VISIBLE);
				cp.setVisibility(View.GONE);

				Toast.makeText(activity, s2, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (message.arg1 == 1) {
				btnOpen.setVisibility(View.VISIBLE);
				btnDownload.setVisibility(View.GONE);
				cp.setVisibility(View.GONE);
				return;
			}
			if (message.arg1 == 3) {
				btnOpen.setVisibility(View.GONE);
				btnDownload.setVisibility(View.GONE);
				cp.setVisibility(View.VISIBLE);
				cp.setProgress(0);
			}
			break;
		case 18: // '\022'
			Bundle favourBundle = message.getData();
			String favourTag = favourBundle.getString("tag");
			View favourView = activity.refreshList.findViewWithTag(favourTag);
			if (favourView == null) {
				return;
			}
			ImageButton btnConnect = (ImageButton) favourView
					.findViewById(R.id.vili_ib_sc1);
			ImageButton btnDisconnect = (ImageButton) favourView
					.findViewById(R.id.vili_ib_sc2);
			// The buttons are swapped only when both are found. The success toast is shown either
			// way once the row itself was found.
			if (btnConnect != null && btnDisconnect != null) {
				btnConnect.setVisibility(View.GONE);
				btnDisconnect.setVisibility(View.VISIBLE);
			}

			Toast.makeText(activity, "\u6536\u85CF\u6210\u529F\uFF01", Toast.LENGTH_SHORT).show();
			break;
		case 19: // '\023'
			Toast.makeText(activity, "\u6536\u85CF\u5931\u8D25\uFF01", Toast.LENGTH_SHORT).show();
			break;
		case 21: // '\025'
			Bundle unfavourBundle = message.getData();
			String unfavourTag = unfavourBundle.getString("tag");
			View unfavourView = activity.refreshList.findViewWithTag(unfavourTag);
			// As with code 18, no toast is shown when the row view is not found.
			if (unfavourView == null) {
				return;
			}
			ImageButton btnConnectCancel = (ImageButton) unfavourView
					.findViewById(R.id.vili_ib_sc1);
			ImageButton btnDisconnectCancel = (ImageButton) unfavourView
					.findViewById(R.id.vili_ib_sc2);
			if (btnConnectCancel != null && btnDisconnectCancel != null) {
				btnConnectCancel.setVisibility(View.VISIBLE);
				btnDisconnectCancel.setVisibility(View.GONE);
			}

			Toast.makeText(activity, "\u53D6\u6D88\u6536\u85CF\u6210\u529F\uFF01", Toast.LENGTH_SHORT).show();
			break;
		case 22: // '\026'
			Toast.makeText(activity, "\u53D6\u6D88\u6536\u85CF\u5931\u8D25\uFF01", Toast.LENGTH_SHORT).show();
			break;
		case 20: // '\024'
			Toast.makeText(activity,
					"\u60A8\u7684\u5E10\u53F7\u5DF2\u5728\u5176\u4ED6\u5730\u65B9\u767B\u5F55\uFF0C\u8BF7\u91CD\u65B0\u767B\u5F55\uFF01",
					Toast.LENGTH_SHORT).show();
			break;
		case 23: // '\027'
			Toast.makeText(activity,
					"\u60A8\u7684\u5E10\u53F7\u5DF2\u5728\u5176\u4ED6\u5730\u65B9\u767B\u5F55\uFF0C\u8BF7\u91CD\u65B0\u767B\u5F55\uFF01",
					Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
