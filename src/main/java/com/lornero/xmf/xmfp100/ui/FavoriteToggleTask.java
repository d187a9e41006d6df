/*
 * Adds or removes a library item from the user's favourites on the server, then reports the
 * outcome to SearchActivity's handler as a message code. With no network it sends 33, and if
 * auto-login fails it sends 32. Otherwise the server's errorCode picks the code: 0 sends 20
 * (added) or 23 (removed) with the libraryId under "tag", 10005 sends 22 or 25, and any other code
 * or an exception sends 21 or 24. SearchResultHandler turns these into button changes and toasts.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

import org.json.JSONObject;

final class FavoriteToggleTask implements Runnable {
    private final SearchActivity activity;
    // "0" adds the item to the favourites, "1" removes it
    private final String favoriteAction;
    private final LibraryRecord item;

    FavoriteToggleTask(SearchActivity searchActivity, LibraryRecord libraryRecord, String str) {
        this.activity = searchActivity;
        this.item = libraryRecord;
        this.favoriteAction = str;
    }

    public final void run() {
        if (ImageUtils.isNetworkAvailable(this.activity)) {
            try {
                if (AssignmentSync.autoLogin(this.activity)) {
                    // The raw server reply is logged before it is parsed.
                    String setLibraryFavourite = CloudApi.setLibraryFavourite(AssignmentSession.getInstance().getUserId(), this.item.getLibraryId(), this.favoriteAction);
                    Log.i("--8008--", setLibraryFavourite);
                    // The reply is parsed as JSON. If it is not JSON, the exception path reports a
                    // failure for the action.
                    int i2 = new JSONObject(setLibraryFavourite).getInt("errorCode");
                    if (i2 == 0) {
                        String libraryId = this.item.getLibraryId();
                        // For an action other than "0" or "1", what stays at 0 and this message is
                        // still sent. The handler ignores code 0, and the error paths send nothing
                        // for such an action.
                        Message message = new Message();
                        if ("0".equals(this.favoriteAction)) {
                            message.what = 20;
                        } else if ("1".equals(this.favoriteAction)) {
                            message.what = 23;
                        }
                        Bundle bundle = new Bundle();
                        // The libraryId is sent under "tag" so the handler can find the result row
                        // whose view tag matches it.
                        bundle.putString("tag", libraryId);
                        message.setData(bundle);
                        this.activity.handler.sendMessage(message);
                    } else if (i2 == 10005) {
                        if ("0".equals(this.favoriteAction)) {
                            this.activity.handler.sendEmptyMessage(22);
                        } else if ("1".equals(this.favoriteAction)) {
                            this.activity.handler.sendEmptyMessage(25);
                        }
                    } else if ("0".equals(this.favoriteAction)) {
                        this.activity.handler.sendEmptyMessage(21);
                    } else if ("1".equals(this.favoriteAction)) {
                        this.activity.handler.sendEmptyMessage(24);
                    }
                } else {
                    this.activity.handler.sendEmptyMessage(32);
                }
            } catch (Exception unused) {
                if ("0".equals(this.favoriteAction)) {
                    this.activity.handler.sendEmptyMessage(21);
                } else if ("1".equals(this.favoriteAction)) {
                    this.activity.handler.sendEmptyMessage(24);
                }
            }
        } else {
            this.activity.handler.sendEmptyMessage(33);
        }
    }
}
