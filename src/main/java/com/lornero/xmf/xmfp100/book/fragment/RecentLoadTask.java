/*
 * Loads the signed-in user's favoured libraries into fragment.wdscItems and posts a code to
 * fragment.handler. It checks the network (code 2), runs autoLogin (code 1), calls
 * CloudApi.fetchFavouredLibraries with the session's user id, then parses the JSON reply. Code 6
 * follows a filled list, 8 follows errorCode 10005, and 7 follows any other errorCode or any
 * exception. MessageHandler shows code 6 as the favourite count.
 */
package com.lornero.xmf.xmfp100.book.fragment;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载我的资源-收藏过的资源列表
 * */
final class RecentLoadTask implements Runnable {
    final FragmentWD fragment;

    RecentLoadTask(FragmentWD fragment) {
        this.fragment = fragment;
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
            String result = CloudApi.fetchFavouredLibraries(tokenId);
            Log.i("--8008--", result);
            JSONObject jObject = new JSONObject(result);
            // The list is cleared before errorCode is read. Any non-zero errorCode leaves it
            // empty, an exception before this line keeps its old records, and a missing key
            // mid-loop keeps those already added.
            fragment.wdscItems.clear();
            int errorCode = jObject.getInt("errorCode");
            if (errorCode == 0) {
                JSONArray libraryList = jObject.getJSONArray("libraryList");
                for (int i = 0; i < libraryList.length(); i++) {
                    JSONObject libObj = libraryList.getJSONObject(i);
                    LibraryRecord libObject = new LibraryRecord();
                    libObject.setLibraryId(libObj.getString("libId"));
                    libObject.setLibraryName(libObj.getString("libName"));
                    libObject.setCategoryName(libObj.getString("cate3Name"));
                    libObject.setPlayTimes(libObj.getString("openTimes"));
                    libObject.setFileMd5(libObj.getString("fileMd5"));
                    libObject.setFileSuffix(libObj.getString("fileSuffix"));
                    libObject.setIsFavoured(libObj.getString("isFavoured"));
                    libObject.setFileUrl(libObj.getString("fileUrl"));
                    libObject.setFileSize(libObj.getString("fileSize"));
                    fragment.wdscItems.add(libObject);
                }
                // Codes 6, 7 and 8 keep this task's results apart from FavouriteLoadTask's 3, 4
                // and 5, since both post to the same fragment handler. Only codes 1 and 2 are
                // shared between them.
                fragment.handler.sendEmptyMessage(6);
                return;
            } else if (errorCode == 10005) {
                fragment.handler.sendEmptyMessage(8);
                return;
            }
            fragment.handler.sendEmptyMessage(7);
        } catch (Exception e) {
            fragment.handler.sendEmptyMessage(7);
        }
    }
}
