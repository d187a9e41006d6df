/*
 * Runs one favourite or unfavourite request for a library shown on the downloaded-items screen and
 * reports the outcome only through codes posted to activity.handler. The network check comes
 * first, then AssignmentSync.autoLogin, then CloudApi.setLibraryFavourite, and last the errorCode
 * read from the JSON reply. An action of "0" produces 18, 19 or 20 and an action of "1" produces
 * 21, 22 or 23. Only the success codes attach a Bundle whose "tag" is the library id the handler
 * matches against a row.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

import org.json.JSONObject;

final class BKWDXZFavoriteTask implements Runnable {
    /**
     * Owning screen; every result code goes to its handler field.
     */
    final BKWDXZActivity activity;
    /**
     * Passed as-is to setLibraryFavourite; outside "0" and "1" the failure branches post nothing
     * at all.
     */
    final String action;
    /**
     * Supplies the library id for both the request and the success message's tag.
     */
    final LibraryRecord library;

    BKWDXZFavoriteTask(BKWDXZActivity activity, LibraryRecord library, String action) {
        this.activity = activity;
        this.library = library;
        this.action = action;
    }

    @Override
    public void run() {
        // With no network this sends 2, the same code a list load uses. The handler then also
        // calls listView.onRefreshComplete() and clears loading.
        if (ImageUtils.isNetworkAvailable(activity)) {
            try {
                //监测自动登录
                boolean autoLoginresult = AssignmentSync.autoLogin(activity);
                // When autoLogin returns false no request is made and 1 is posted, which the
                // handler handles like a failed list load by toasting and ending any refresh.
                if (autoLoginresult) {
                    //执行收藏、取消收藏
                    String setLibraryFavouriteResult = CloudApi.setLibraryFavourite(AssignmentSession.getInstance().getUserId(),
                            library.getLibraryId(), action);
                    Log.i("--8008--", setLibraryFavouriteResult);
                    JSONObject jsonObject = new JSONObject(setLibraryFavouriteResult);
                    // A reply without errorCode makes getInt throw JSONException, which the catch
                    // maps to 19 or 22.
                    int errorCode = jsonObject.getInt("errorCode");
                    if (errorCode == 0) {
                        String libid = library.getLibraryId();
                        // If action is neither "0" nor "1", what keeps its default 0, which no
                        // case in the handler switch matches, so nothing happens.
                        Message message = new Message();
                        if ("0".equals(action)) {
                            //收藏成功
                            message.what = 18;
                        } else if ("1".equals(action)) {
                            //取消收藏成功
                            message.what = 21;
                        }

                        // The handler locates the row through findViewWithTag(tag) and returns
                        // before toasting when that row is not in the list's view tree.
                        Bundle bundle = new Bundle();
                        bundle.putString("tag", libid);
                        message.setData(bundle);
                        activity.handler.sendMessage(message);
                    } else if (errorCode == 10005) {
                        //已在其他地方重新登录
                        if ("0".equals(action)) {
                            //收藏
                            activity.handler.sendEmptyMessage(20);
                        } else if ("1".equals(action)) {
                            //取消收藏
                            activity.handler.sendEmptyMessage(23);
                        }
                    } else {
                        // Every errorCode besides 0 and 10005 is reported like an exception, as 19
                        // or 22.
                        if ("0".equals(action)) {
                            //收藏
                            activity.handler.sendEmptyMessage(19);
                        } else if ("1".equals(action)) {
                            //取消收藏
                            activity.handler.sendEmptyMessage(22);
                        }
                    }
                } else {
                    //重新登录
                    activity.handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                // Failures from autoLogin, the request and parsing all end here, so run() lets no
                // Exception out.
                if ("0".equals(action)) {
                    activity.handler.sendEmptyMessage(19);
                } else if ("1".equals(action)) {
                    activity.handler.sendEmptyMessage(22);
                }
            }
        } else {
            //没有网络
            activity.handler.sendEmptyMessage(2);
        }
    }
}
