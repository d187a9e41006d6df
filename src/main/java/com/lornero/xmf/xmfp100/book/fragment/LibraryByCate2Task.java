/*
 * Fetches the libraries under one second-level category, refills fragment.contents and posts a
 * code to fragment.handler. After the network check (code 2) and autoLogin (code 1) it reads
 * ageCate, cate1Id and cate2Id from the fragment, calls CloudApi.fetchLibrariesByCate2 and parses
 * the JSON. Code 6 follows a filled list, 8 follows errorCode 10005, and 7 follows any other
 * errorCode or any exception.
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
 * 获取二级分类下的资源信息
 * */
final class LibraryByCate2Task implements Runnable {
    final FragmentBB fragment;

    LibraryByCate2Task(FragmentBB fragment) {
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
            // The filter values are read from the fragment when the task runs, not when it is
            // built, so the request uses whatever the fragment holds at that moment.
            String ageCate = fragment.ageCate;
            String cate1Id = fragment.cate1Id;
            String cate2Id = fragment.cate2Id;
            Log.i("--8008--", "ageCate:" + ageCate + ",cate1Id:" + cate1Id
                    + ",cate2Id:" + cate2Id);
            String result = CloudApi.fetchLibrariesByCate2(tokenId, ageCate, cate1Id, cate2Id);
            Log.i("--8008--", result);
            JSONObject jObject = new JSONObject(result);
            // LibraryByCate3Task refills this same contents list the same way but posts 9, 17 or
            // 16. Because clearing happens before errorCode is read, the list ends empty on any
            // non-zero errorCode and partly filled if a key is missing mid-loop.
            fragment.contents.clear();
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
                    fragment.contents.add(libObject);
                }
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
