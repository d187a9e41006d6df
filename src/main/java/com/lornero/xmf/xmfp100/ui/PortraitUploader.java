/*
 * Uploads a chosen portrait image on a background thread and reports through
 * PersonalInfomationActivity's handler. It sends 0 first, refreshes the login, and posts the file
 * at the restorePath argument together with the session token. On errorCode 0 it evicts the old
 * avatar from the image loader's caches and records the new URL in the activity, the session and
 * the stored login record. Failures end with 2, a false login check with 5 and error code 10005
 * with 6, while success sends 1.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LoginInfo;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传头像图片文件。
 */
final class PortraitUploader implements Runnable {
    final PersonalInfomationActivity activity;
    /**
     * Holds the restorePath string that names the image file to send.
     */
    final Bundle args;

    PortraitUploader(PersonalInfomationActivity activity, Bundle args) {
        this.activity = activity;
        this.args = args;
    }

    @Override
    public void run() {
        activity.handler.sendEmptyMessage(0);
        try {
            // A false autoLogin result stops the upload with 5, and nothing is sent.
            if (!AssignmentSync.autoLogin(activity)) {
                activity.handler.sendEmptyMessage(5);
                return;
            }
        } catch (Exception e) {
            activity.handler.sendEmptyMessage(2);
            Log.d(PersonalInfomationActivity.TAG, "Exception:" + e.getMessage());
            e.printStackTrace();
            return;
        }
        String restorePath = args.getString("restorePath");
        File file = new File(restorePath);
        String tokenId = AssignmentSession.getInstance().getUserId();
        String submitsUrl = MyApplication.getServerUrl()
                + "/n_cloudmate/mobile/Common.action?submitPortraitFile=";
        Map<String, String> params = new HashMap<String, String>();
        params.put("tokenId", tokenId);
        // uploadFile returning null is treated as a failed upload and sends 2.
        String responseMsg = ImageUtils.uploadFile(submitsUrl, params, file);
        if (null == responseMsg) {
            activity.handler.sendEmptyMessage(2);
            Log.d(PersonalInfomationActivity.TAG, "responseMsg is null");
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(responseMsg);
            int errorCode = jsonObj.getInt("errorCode");
            switch (errorCode) {
            case 0:
                String portraitUrl = jsonObj.getString("portraitUrl");
                // An empty portraitUrl skips every update below but still reports success with 1.
                if (!TextUtils.isEmpty(portraitUrl)) {
                    // 清除旧头像的内存缓存和磁盘缓存
                    MemoryCache memoryCache = ImageLoader.getInstance().getMemoryCache();
                    DiskCache discCache = ImageLoader.getInstance().getDiskCache();
                    // Eviction is keyed by the old avatarUrl, so it must run before that field is
                    // overwritten; the old URL is kept nowhere else here.
                    if (null != memoryCache) {
                        MemoryCacheUtils.removeFromCache(activity.avatarUrl, memoryCache);
                    }
                    if (null != discCache) {
                        // The disk cache entry is removed by deleting the cached file, when one
                        // exists.
                        File f = discCache.get(activity.avatarUrl);
                        if (null != f && f.exists()) {
                            f.delete();
                        }
                    }
                    activity.avatarUrl = portraitUrl;
                    // setEndTime is the session field that AccountLoginTask fills with the
                    // portrait URL at login.
                    AssignmentSession.getInstance().setEndTime(
                            activity.avatarUrl);
                    String userId = AssignmentSession.getInstance()
                            .getCountText();
                    AssignmentSession.getInstance();
                    // The stored login record for this user is updated only if one exists; without
                    // a record, the new URL lives only in the activity and the session.
                    final LoginInfo loginInfo = MyApplication.getDbHelper()
                            .findLoginInfo(userId);
                    if (null != loginInfo) {
                        loginInfo.setPortraitUrl(activity.avatarUrl);
                        MyApplication.getDbHelper().updateLoginInfo(
                                loginInfo.toContentValues(), userId);
                    }
                }
                Log.d("--0009--", "portraitUrl" + portraitUrl);
                // Reaching here means errorCode was 0; the handler reloads the head image and
                // dismisses the dialog.
                activity.handler.sendEmptyMessage(1);
                Log.d(PersonalInfomationActivity.TAG, "submit|" + responseMsg);
                break;
            case 10005:
                activity.handler.sendEmptyMessage(6);
                break;
            default:
                activity.handler.sendEmptyMessage(2);
                Log.d(PersonalInfomationActivity.TAG, "submit|" + responseMsg);
                break;
            }
        } catch (JSONException e) {
            activity.handler.sendEmptyMessage(2);
            Log.d(PersonalInfomationActivity.TAG, "JSONException:" + e.getMessage());
            e.printStackTrace();
        }
    }
}
