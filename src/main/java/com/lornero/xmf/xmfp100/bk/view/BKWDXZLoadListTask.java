/*
 * Loads the user's downloaded libraries through CloudApi.fetchDownloadedLibraries and rebuilds
 * activity.dataList from the reply, then posts exactly one code to activity.handler. It posts 3
 * when the list was filled, 4 on another server error or any exception, 85 on errorCode 10005, 1
 * when autoLogin fails and 2 with no network. Only the handler's case 3 gives dataList to the
 * adapter, so the list is complete before 3 is sent.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

import org.json.JSONArray;
import org.json.JSONObject;

final class BKWDXZLoadListTask implements Runnable {
    final BKWDXZActivity activity;

    BKWDXZLoadListTask(BKWDXZActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (ImageUtils.isNetworkAvailable(activity)) {
            try {
                //监测自动登录
                boolean autoLoginresult = AssignmentSync.autoLogin(activity);

                if (autoLoginresult) {
                    String fetchFavouredLibrariesResult = CloudApi.fetchDownloadedLibraries(AssignmentSession.getInstance().getUserId());
                    Log.i("--8008--", fetchFavouredLibrariesResult);
                    JSONObject jsonObjectZRLibraries = new JSONObject(fetchFavouredLibrariesResult);
                    // The list is emptied before errorCode is checked, so after 10005 or any other
                    // error dataList stays empty, although the adapter only receives it again on
                    // code 3.
                    activity.dataList.clear();
                    int errorCode = jsonObjectZRLibraries.getInt("errorCode");
                    if (errorCode == 0) {
                        JSONArray jsonArrayLibraries = jsonObjectZRLibraries.getJSONArray("libraryList");
                        // Every element needs all nine keys read below; a missing one makes
                        // getString throw, the catch sends 4, and dataList keeps the records added
                        // so far. An empty libraryList still sends 3 and leaves the list empty.
                        for (int i = 0; i < jsonArrayLibraries.length(); i++) {
                            JSONObject jsonObjectLibrary = jsonArrayLibraries.getJSONObject(i);
                            LibraryRecord libraryRecord = new LibraryRecord();
                            libraryRecord.setLibraryId(jsonObjectLibrary.getString("libId"));
                            libraryRecord.setLibraryName(jsonObjectLibrary.getString("libName"));
                            libraryRecord.setCategoryName(jsonObjectLibrary.getString("cate3Name"));
                            libraryRecord.setPlayTimes(jsonObjectLibrary.getString("openTimes"));
                            libraryRecord.setFileMd5(jsonObjectLibrary.getString("fileMd5"));
                            libraryRecord.setFileSuffix(jsonObjectLibrary.getString("fileSuffix"));
                            libraryRecord.setIsFavoured(jsonObjectLibrary.getString("isFavoured"));
                            libraryRecord.setFileUrl(jsonObjectLibrary.getString("fileUrl"));
                            libraryRecord.setFileSize(jsonObjectLibrary.getString("fileSize"));
                            activity.dataList.add(libraryRecord);
                        }
                        activity.handler.sendEmptyMessage(3);
                    } else if (errorCode == 10005) {
                        //已在其他地方重新登录
                        activity.handler.sendEmptyMessage(85);
                    } else {
                        activity.handler.sendEmptyMessage(4);
                    }
                } else {
                    //重新登录
                    activity.handler.sendEmptyMessage(1);
                }
            } catch (Exception e) {
                //消息加载失败
                activity.handler.sendEmptyMessage(4);
            }
        } else {
            //没有网络
            activity.handler.sendEmptyMessage(2);
        }
    }
}
