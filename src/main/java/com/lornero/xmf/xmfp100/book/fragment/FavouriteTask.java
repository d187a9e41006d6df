/*
 * Marks or unmarks one library as a favourite on the server and reports to fragment.handler with
 * codes chosen by type: "0" favourites and "1" removes the favourite. After the network (2) and
 * autoLogin (1) checks it calls CloudApi.setLibraryFavourite. Success posts 18 or 21 with the
 * library id in the data bundle under "tag", errorCode 10005 posts 20 or 23, and other errors or
 * exceptions post 19 or 22.
 */
package com.lornero.xmf.xmfp100.book.fragment;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

import org.json.JSONObject;

/**
 * 收藏/取消收藏
 * */
final class FavouriteTask implements Runnable {
    final FragmentBB fragment;
    final LibraryRecord library;
    final String type;    // type=0收藏，=1取消收藏

    FavouriteTask(FragmentBB fragment, LibraryRecord library, String type) {
        this.fragment = fragment;
        this.library = library;
        this.type = type;
    }

    @Override
    public void run() {
        if (!ImageUtils.isNetworkAvailable(fragment.getActivity())) {
            fragment.handler.sendEmptyMessage(2);
            return;
        }
        try {
            boolean loginResult = AssignmentSync.autoLogin(fragment.getActivity());
            if (!loginResult) {
                fragment.handler.sendEmptyMessage(1);
                return;
            }
            String tokenId = AssignmentSession.getInstance().getUserId();
            String result = CloudApi.setLibraryFavourite(tokenId, library.getLibraryId(), type);
            Log.i("--8008--", result);
            JSONObject jObject = new JSONObject(result);
            int errorCode = jObject.getInt("errorCode");
            if (errorCode == 0) {
                String tag = library.getLibraryId();
                // A full Message is built here, unlike the empty messages elsewhere, so a bundle
                // can carry the library id. If type is neither "0" nor "1", what stays 0 and the
                // message is still sent.
                Message msg = new Message();
                if ("0".equals(type)) {
                    msg.what = 18;
                } else if ("1".equals(type)) {
                    msg.what = 21;
                }
                Bundle data = new Bundle();
                data.putString("tag", tag);
                msg.setData(data);
                fragment.handler.sendMessage(msg);
                return;
            } else if (errorCode == 10005) {
                // For any type other than "0" or "1", this branch and the failure branches below
                // post nothing, so the handler gets no message at all.
                if ("0".equals(type)) {
                    fragment.handler.sendEmptyMessage(20);
                } else if ("1".equals(type)) {
                    fragment.handler.sendEmptyMessage(23);
                }
                return;
            }
            if ("0".equals(type)) {
                fragment.handler.sendEmptyMessage(19);
            } else if ("1".equals(type)) {
                fragment.handler.sendEmptyMessage(22);
            }
        } catch (Exception e) {
            if ("0".equals(type)) {
                fragment.handler.sendEmptyMessage(19);
            } else if ("1".equals(type)) {
                fragment.handler.sendEmptyMessage(22);
            }
        }
    }
}
