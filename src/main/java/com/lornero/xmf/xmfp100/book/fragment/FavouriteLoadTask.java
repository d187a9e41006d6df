/*
 * Loads the signed-in user's downloaded libraries into fragment.wdxzItems and posts a code to
 * fragment.handler. It checks the network (code 2), runs autoLogin (code 1), calls
 * CloudApi.fetchDownloadedLibraries with the session's user id, then parses the JSON reply. Code 3
 * follows a filled list, 5 follows errorCode 10005, and 4 follows any other errorCode or any
 * exception. MessageHandler turns 3 into a count label and the others into toasts.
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
 * 加载我的资源-下载过的资源列表
 * */
final class FavouriteLoadTask implements Runnable {
    final FragmentWD fragment;

    FavouriteLoadTask(FragmentWD fragment) {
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
            String result = CloudApi.fetchDownloadedLibraries(tokenId);
            Log.i("--8008--", result);
            JSONObject jObject = new JSONObject(result);
            // The list is cleared before errorCode is read. Any non-zero errorCode leaves it
            // empty, an exception before this line leaves it as it was, and a missing key mid-loop
            // leaves the records already added.
            fragment.wdxzItems.clear();
            int errorCode = jObject.getInt("errorCode");
            if (errorCode == 0) {
                JSONArray libraryList = jObject.getJSONArray("libraryList");
                // Every field is read with getString, which throws when a key is absent and sends
                // the whole run to code 4. With two entries in libraryList, MessageHandler's code
                // 3 would show a count of 2.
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
                    fragment.wdxzItems.add(libObject);
                }
                fragment.handler.sendEmptyMessage(3);
                return;
            } else if (errorCode == 10005) {
                fragment.handler.sendEmptyMessage(5);
                return;
            }
            fragment.handler.sendEmptyMessage(4);
        } catch (Exception e) {
            fragment.handler.sendEmptyMessage(4);
        }
    }
}
