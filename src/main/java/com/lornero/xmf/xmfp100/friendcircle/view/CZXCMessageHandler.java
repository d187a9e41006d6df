/*
 * Turns the codes sent by the background tasks into UI work on this handler's thread. Success
 * codes 256, 258, 260, 262, 272 and 275 rebuild filteredMoments from moments for the selected type
 * and hand the result to the adapter. Failure codes show a message and then either end the
 * pull-to-refresh (257, 263, 264) or close the progress dialog (273, 276). Codes 265 and 274 open
 * the deleting progress, and 277 resets paging and starts a new load for the selected type.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

final class CZXCMessageHandler extends Handler {
	final CZXCActivity activity;

	CZXCMessageHandler(CZXCActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
            // 262 comes from MarkFavouredTask after a moment's finished flag changes; it only
            // refilters and redraws, and leaves the refresh indicator as it is.
            case 262:
                CZXCActivity.filterMoments(activity, activity.selectedType);
                activity.adapter.setData(activity.filteredMoments);
                break;
            // 263 is sent by MessageListLoader when autoLogin fails, after it has already stepped
            // pageIndex back.
            case 263:
                Toast.makeText(activity, activity.getString(R.string.relogin), Toast.LENGTH_SHORT).show();
                activity.pullRefreshList.onRefreshComplete();
                break;
			case 257:
				CZXCActivity.showToast(activity, activity.getString(R.string.get_czxc_list_failed));
				activity.pullRefreshList.onRefreshComplete();
				break;
			// 256 follows a finished load, including an empty page. So besides redrawing it also
			// calls onRefreshComplete(), like the failure codes 257, 263 and 264.
			case 256:
                CZXCActivity.filterMoments(activity, activity.selectedType);
				activity.adapter.setData(activity.filteredMoments);
				activity.pullRefreshList.onRefreshComplete();
				break;
			case 258:
                CZXCActivity.filterMoments(activity, activity.selectedType);
				activity.adapter.setData(activity.filteredMoments);
				break;
			case 260:
                CZXCActivity.filterMoments(activity, activity.selectedType);
				activity.adapter.setData(activity.filteredMoments);
				break;

			case 265:
				CZXCActivity.showProgress(activity, activity.getString(R.string.deleting));
				break;
			// 272 and 275 follow a successful delete. moments is already updated, so it is
			// filtered and redrawn before dismissProgress.
			case 272:
                CZXCActivity.filterMoments(activity, activity.selectedType);

				activity.adapter.setData(activity.filteredMoments);

                CZXCActivity.dismissProgress(activity);
				break;

			case 273:
				Toast.makeText(activity, activity.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                CZXCActivity.dismissProgress(activity);
				break;
			case 274:
				CZXCActivity.showProgress(activity, activity.getString(R.string.deleting));
				break;
			case 275:
                CZXCActivity.filterMoments(activity, activity.selectedType);
				activity.adapter.setData(activity.filteredMoments);
                CZXCActivity.dismissProgress(activity);
				break;
			case 276:
				Toast.makeText(activity, activity.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                CZXCActivity.dismissProgress(activity);
				break;

            case 277:
                // 277 follows a type choice in PopupItemClickListener. Paging is reset on both
                // branches, then moments come from the local cache when there is no network and
                // from the server otherwise.
                activity.updateTitle();
                if (!ImageUtils.isNetworkAvailable(activity)) {
                    CZXCActivity.resetPageIndex(activity);
                    activity.loadLocalMoments();
                } else {
                    CZXCActivity.resetPageIndex(activity);
                    activity.loadMoments();
                }
                break;
			// 264 is sent by MessageListLoader when no network is found, before any request is
			// made.
			case 264:
				Toast.makeText(activity, activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
				activity.pullRefreshList.onRefreshComplete();
				break;

			default:
				break;
		}
	}
}
