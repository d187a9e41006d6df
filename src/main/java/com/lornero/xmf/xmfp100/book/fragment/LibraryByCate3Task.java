/*
 * Fetches the libraries under one third-level category, refills fragment.contents and posts a code
 * to fragment.handler. After the network check (code 2) and autoLogin (code 1) it reads ageCate
 * and the three category ids from the fragment, calls CloudApi.fetchLibrariesByCate3 and parses
 * the JSON. Code 9 follows a filled list, 17 follows errorCode 10005, and 16 follows any other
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
 * 获取三级分类下的资源信息
 * */
final class LibraryByCate3Task implements Runnable {
    final FragmentBB fragment;

    LibraryByCate3Task(FragmentBB fragment) {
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
            String ageCate = fragment.ageCate;
            String cate1Id = fragment.cate1Id;
            String cate2Id = fragment.cate2Id;
            // All four values are read when the task runs, so the request reflects the fragment's
            // state at that moment, not at construction.
            String cate3Id = fragment.cate3Id;
            Log.i("--8008--", "ageCate:" + ageCate + ",cate1Id:" + cate1Id
                    + ",cate2Id:" + cate2Id + ",cate3Id:" + cate3Id);
            String result = CloudApi.fetchLibrariesByCate3(tokenId, ageCate, cate1Id, cate2Id, cate3Id);
            Log.i("--8008--", result);
            JSONObject jObject = new JSONObject(result);
            // This task writes the same list as LibraryByCate2Task, so if both run at once,
            // whichever finishes last decides its contents. Because it is cleared before errorCode
            // is read, the list ends empty on a non-zero errorCode and partly filled when a key is
            // missing mid-loop.
            fragment.contents.clear();
            int errorCode = jObject.getInt("errorCode");
            if (errorCode == 0) {
                // Each entry maps nine string fields onto a LibraryRecord. getString throws on a
                // missing key, which turns the whole run into code 16.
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
                fragment.handler.sendEmptyMessage(9);
                return;
            } else if (errorCode == 10005) {
                fragment.handler.sendEmptyMessage(17);
                return;
            }
            fragment.handler.sendEmptyMessage(16);
        } catch (Exception e) {
            fragment.handler.sendEmptyMessage(16);
        }
    }
}
