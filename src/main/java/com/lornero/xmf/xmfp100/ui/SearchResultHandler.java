/*
 * Applies, on the thread of its looper, the results that SearchActivity's loaders and tasks post
 * as message codes. Code 3 pushes hotSearchData into its adapter. Code 5 switches a result row
 * between download, progress and open states. Code 8 redraws the results, the suggestions, the
 * panel and the search history. Codes 20 and 23 swap a row's favourite buttons. Most other codes
 * show a toast, and 1, 2, 4, 85 and unknown codes do nothing. The loaders fill the activity's
 * lists before posting, and this handler only reads them.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.ui.widget.CircleProgress;

final class SearchResultHandler extends Handler {
    private final SearchActivity activity;

    SearchResultHandler(SearchActivity searchActivity) {
        this.activity = searchActivity;
    }

    public final void handleMessage(Message message) {
        Bundle data;
        // Code 16 is tested before the switch and code 85 is dropped without action. Both come
        // from the server's errorCode 10005 in the two loaders.
        int i = message.what;
        if (i == 16) {
            ImageUtils.showToast(this.activity, "您的帐号已在其他地方登录，请重新登录！");
        } else if (i != 85) {
            switch (i) {
                // Codes 1 and 2 report no network or a failed login while loading hot topics, and
                // are ignored here.
                case 1:
                case 2:
                    return;
                case 3:
                    // replaceItems is given the activity's own hotSearchData list, the one
                    // HotTopicsLoader rebuilds.
                    this.activity.hotSearchAdapter.replaceItems(this.activity.hotSearchData);
                    return;
                case 4:
                    // Code 4 breaks out of the switch and reaches the end of the method with
                    // nothing done.
                    break;
                case 5:
                    data = message.getData();
                    String libraryId = data.getString("tag");
                    // Result rows carry their libraryId as a view tag. When the row is scrolled
                    // away or not built, the message is ignored.
                    View row = this.activity.searchResultList.findViewWithTag(libraryId);
                    if (row == null) {
                        return;
                    }
                    CircleProgress downloadProgress = (CircleProgress) row.findViewById(R.id.vili_cp_download);
                    ImageButton downloadButton = (ImageButton) row.findViewById(R.id.vili_ib_download);
                    ImageButton openButton = (ImageButton) row.findViewById(R.id.vili_ib_open);
                    // arg1 0 shows progress, 2 a failure with its info text, 1 the open button,
                    // and 3 a restarted bar at zero.
                    if (message.arg1 == 0) {
                        openButton.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.GONE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        // mainProgress is read from the message's data bundle.
                        downloadProgress.setProgress(data.getInt("mainProgress"));
                        return;
                    } else if (message.arg1 == 2) {
                        String info = data.getString("info");
                        openButton.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.VISIBLE);
                        downloadProgress.setVisibility(View.GONE);
                        // The failure text comes from the bundle's "info" key, and the download
                        // button is shown again so the user can retry.
                        Toast.makeText(this.activity, info, Toast.LENGTH_SHORT).show();
                        return;
                    } else if (message.arg1 == 1) {
                        openButton.setVisibility(View.VISIBLE);
                        downloadButton.setVisibility(View.GONE);
                        downloadProgress.setVisibility(View.GONE);
                        return;
                    } else if (message.arg1 == 3) {
                        openButton.setVisibility(View.GONE);
                        downloadButton.setVisibility(View.GONE);
                        downloadProgress.setVisibility(View.VISIBLE);
                        downloadProgress.setProgress(0);
                        return;
                    } else {
                        // Any other arg1 value leaves the row unchanged.
                        return;
                    }
                case 6:
                    ImageUtils.showToast(this.activity, "帐号错误，请重新登录！");
                    return;
                case 7:
                    ImageUtils.showToast(this.activity, "无网络连接！");
                    return;
                case 8:
                    // The lock and the header show only when their lists are non-empty. The footer
                    // follows hasMoreResults, which is true after a full page.
                    SearchActivity.setZyVisible(this.activity, this.activity.resultItems.size() != 0);
                    // The adapters get the activity's own lists, which SearchResultsLoader filled
                    // before it posted this message.
                    this.activity.resultAdapter.setItems(this.activity.resultItems);
                    this.activity.setResultFooterVisible(this.activity.hasMoreResults);
                    this.activity.setResultHeaderVisible(this.activity.suggestItems.size() != 0);
                    this.activity.suggestAdapter.setItems(this.activity.suggestItems);
                    ImageUtils.setListViewHeight(this.activity.suggestList);
                    // The page is 3 when there are no results and no suggestions, 2 otherwise.
                    SearchActivity.switchPanel(this.activity,
                            this.activity.resultItems.size() == 0 && this.activity.suggestItems.size() == 0 ? 3 : 2);
                    // History stores the trimmed text now in the search box, which may differ from
                    // lastKeyword if the user has edited it since.
                    String trim = this.activity.searchEdit.getText().toString().trim();
                    SearchActivity.saveSearchHistory(this.activity, trim);
                    this.activity.loadHistory();
                    // historyTags is rebuilt from historyItems after loadHistory.
                    // HotTopicClickListener indexes historyTags by child position, so the two
                    // lists stay in the same order.
                    if (this.activity.historyTags.size() > 0) {
                        this.activity.historyTags.clear();
                    }
                    this.activity.historyTags.addAll(this.activity.historyItems);
                    this.activity.refreshHistoryTags();
                    this.activity.historyContent.setVisibility(View.VISIBLE);
                    this.activity.clearHistoryButton.setVisibility(View.VISIBLE);
                    return;
                case 9:
                    ImageUtils.showToast(this.activity, "搜索失败");
                    return;
                // Codes outside the first switch fall through to this second switch, which covers
                // the favourite and login results.
                default:
                    switch (i) {
                        case 20:
                            String string3 = message.getData().getString("tag");
                            View findViewWithTag2 = this.activity.searchResultList.findViewWithTag(string3);
                            if (findViewWithTag2 == null) {
                                return;
                            }
                            // After a successful add, the vili_ib_sc1 button is hidden and
                            // vili_ib_sc2 is shown. The buttons change only when both are found in
                            // the row.
                            ImageButton imageButton3 = (ImageButton) findViewWithTag2.findViewById(R.id.vili_ib_sc1);
                            ImageButton imageButton4 = (ImageButton) findViewWithTag2.findViewById(R.id.vili_ib_sc2);
                            if (imageButton3 != null && imageButton4 != null) {
                                imageButton3.setVisibility(View.GONE);
                                imageButton4.setVisibility(View.VISIBLE);
                            }
                            // The success toast is shown only when the row is on screen, because
                            // the method returns earlier when the row is not found.
                            ImageUtils.showToast(this.activity, "收藏成功！");
                            return;
                        case 21:
                            ImageUtils.showToast(this.activity, "收藏失败！");
                            return;
                        case 22:
                            ImageUtils.showToast(this.activity, "您的帐号已在其他地方登录，请重新登录！");
                            return;
                        case 23:
                            String string4 = message.getData().getString("tag");
                            View findViewWithTag3 = this.activity.searchResultList.findViewWithTag(string4);
                            if (findViewWithTag3 == null) {
                                return;
                            }
                            ImageButton imageButton5 = (ImageButton) findViewWithTag3.findViewById(R.id.vili_ib_sc1);
                            ImageButton imageButton6 = (ImageButton) findViewWithTag3.findViewById(R.id.vili_ib_sc2);
                            // A successful removal reverses the add: vili_ib_sc1 is shown and
                            // vili_ib_sc2 is hidden. Again the toast is shown only when the row
                            // exists.
                            if (imageButton5 != null && imageButton6 != null) {
                                imageButton5.setVisibility(View.VISIBLE);
                                imageButton6.setVisibility(View.GONE);
                            }
                            ImageUtils.showToast(this.activity, "取消收藏成功！");
                            return;
                        case 24:
                            ImageUtils.showToast(this.activity, "取消收藏失败！");
                            return;
                        case 25:
                            ImageUtils.showToast(this.activity, "您的帐号已在其他地方登录，请重新登录！");
                            return;
                        case 32:
                            ImageUtils.showToast(this.activity, "帐号错误，请重新登录！");
                            return;
                        case 33:
                            ImageUtils.showToast(this.activity, "无网络连接！");
                            return;
                        // Code 0, which FavoriteToggleTask can send for an unknown action, ends up
                        // here and is ignored.
                        default:
                            return;
                    }
            }
        }
    }
}
