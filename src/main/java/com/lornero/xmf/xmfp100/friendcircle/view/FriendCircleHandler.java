/*
 * Turns the integer codes posted by background tasks into UI work on the handler's thread. Most
 * success codes re-run filterMoments with the activity's selectedType and then pass
 * filteredMoments to the adapter, so the list follows the current type filter. Load outcomes end
 * the pull-to-refresh animation. Deletion codes show or dismiss a progress indicator, and 277
 * refreshes the title and starts a new load. Codes with no case, such as 261, fall to default and
 * are ignored.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;

final class FriendCircleHandler extends Handler {
    /**
     * Holds a strong reference to the activity, whose fields and static helpers every case uses.
     */
    final FriendCircleActivity activity ;

    FriendCircleHandler(FriendCircleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 列表加载成功
            case 256: {
                // filterMoments must run before setItems because the adapter receives
                // filteredMoments; without it, the adapter would show the previous filter result
                // instead of the new moments.
                FriendCircleActivity.filterMoments(this.activity, this.activity.selectedType);
                this.activity.adapter.setItems(this.activity.filteredMoments);
                // Each load outcome, success or failure, calls onRefreshComplete() on pullRefreshList.
                this.activity.pullRefreshList.onRefreshComplete();
                break;
            }
            // 无网络
            case 264: {
                // These failure cases only show a message and stop the refresh; the list keeps
                // whatever it showed before.
                Toast.makeText(this.activity, this.activity.getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                this.activity.pullRefreshList.onRefreshComplete();
                break;
            }
            // 需要重新登录
            case 263: {
                Toast.makeText(this.activity, this.activity.getString(R.string.relogin), Toast.LENGTH_SHORT).show();
                this.activity.pullRefreshList.onRefreshComplete();
                break;
            }
            // 列表加载失败
            case 257: {
                FriendCircleActivity.showToast(this.activity, this.activity.getString(R.string.get_list_failed));
                this.activity.pullRefreshList.onRefreshComplete();
                break;
            }
            // 点赞成功
            case 262: {
                // This case and the next two redraw the list without touching pullRefreshList.
                FriendCircleActivity.filterMoments(this.activity, this.activity.selectedType);
                this.activity.adapter.setItems(this.activity.filteredMoments);
                break;
            }
            case 258: {
                FriendCircleActivity.filterMoments(this.activity, this.activity.selectedType);
                this.activity.adapter.setItems(this.activity.filteredMoments);
                break;
            }
            // 评论成功
            case 260: {
                FriendCircleActivity.filterMoments(this.activity, this.activity.selectedType);
                this.activity.adapter.setItems(this.activity.filteredMoments);
                break;
            }
            // 删除评论成功
            case 275: {
                // The delete-comment outcomes both dismiss the progress shown by 274, so each 274
                // needs one of 275 or 276 after it, or the indicator stays up.
                FriendCircleActivity.filterMoments(this.activity, this.activity.selectedType);
                this.activity.adapter.setItems(this.activity.filteredMoments);
                FriendCircleActivity.dismissProgress(this.activity);
                break;
            }

            // 删除评论失败
            case 276: {
                Toast.makeText(this.activity, this.activity.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                FriendCircleActivity.dismissProgress(this.activity);
                break;
            }

            // 正在删除评论
            case 274: {
                FriendCircleActivity.showProgress(this.activity, this.activity.getString(R.string.deleting));
                break;
            }

            // 删除消息成功
            case 272: {
                // Message deletion follows the same pairing: 265 shows the progress, and 272 or
                // 273 dismisses it.
                FriendCircleActivity.filterMoments(this.activity, this.activity.selectedType);
                this.activity.adapter.setItems(this.activity.filteredMoments);
                FriendCircleActivity.dismissProgress(this.activity);
                break;
            }

            // 删除消息失败
            case 273: {
                Toast.makeText(this.activity, this.activity.getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                FriendCircleActivity.dismissProgress(this.activity);
                break;
            }

            // 正在删除消息
            case 265: {
                FriendCircleActivity.showProgress(this.activity, this.activity.getString(R.string.deleting));
                break;
            }
            // 更新标题并重新加载
            case 277: {
                this.activity.updateTitle();
                if (!ImageUtils.isNetworkAvailable(this.activity)) {
                    // pageIndex is reset in both branches so that either reload starts from the
                    // first page.
                    FriendCircleActivity.resetPageIndex(this.activity);
                    this.activity.loadLocalMoments();
                    // When offline, return skips the network load after loadLocalMoments.
                    return;
                }
                FriendCircleActivity.resetPageIndex(this.activity);
                this.activity.loadMoments();
            }
            // Case 277 has no break, so it falls into default, which only breaks.
            default:
                break;
        }
    }
}
