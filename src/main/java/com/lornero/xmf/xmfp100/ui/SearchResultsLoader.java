/*
 * Runs a keyword search against the server and fills SearchActivity's shared lists. Third-level
 * category suggestions go into suggestItems and library records into resultItems. A fresh search
 * replaces the results, while loading more appends a page starting after the results already
 * shown. After a successful fill it records lastKeyword and sets hasMoreResults, then sends
 * message 8 so SearchResultHandler redraws from those lists. No network sends 7, a failed login
 * sends 6, errorCode 10005 sends 16, and any other error or exception sends 9.
 */
package com.lornero.xmf.xmfp100.ui;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.ItemScore;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class SearchResultsLoader implements Runnable {
    private final SearchActivity activity;
    /**
     * When true, the search starts from offset 0 and discards earlier results. When false, it
     * appends the next page.
     */
    private final Boolean resetResults;
    private final String topicName;

    SearchResultsLoader(SearchActivity searchActivity, String str, Boolean bool) {
        this.activity = searchActivity;
        this.topicName = str;
        this.resetResults = bool;
    }

    public final void run() {
        if (!ImageUtils.isNetworkAvailable(this.activity)) {
            this.activity.handler.sendEmptyMessage(7);
            return;
        }
        try {
            if (!AssignmentSync.autoLogin(this.activity)) {
                this.activity.handler.sendEmptyMessage(6);
                return;
            }
            AssignmentSession instance = AssignmentSession.getInstance();
            String userId = instance.getUserId();
            String str = this.topicName;
            // Loading more starts right after the results already shown.
            int size = this.activity.resultItems.size();
            // For example, with 20 results shown, loading more sends limitBegin "20", while a
            // fresh search sends "0". The offset is taken before any clearing.
            String valueOf = String.valueOf(this.resetResults.booleanValue() ? 0 : size);
            Log.i("--8008--", "topicName=" + str + ",limitBegin=" + valueOf);
            String str2 = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?getSearchResults=";
            Map hashMap = new HashMap();
            hashMap.put("tokenId", userId);
            // The topic is URL-encoded as UTF-8 before it goes into the form. A null topic or a
            // null resetResults throws inside the try and is reported as message 9.
            hashMap.put("topicName", URLEncoder.encode(str, "UTF-8"));
            hashMap.put("limitBegin", valueOf);
            // libraryType is always sent as "1".
            hashMap.put("libraryType", "1");
            String postForm = ImageUtils.postForm(str2, hashMap);
            Log.i("--8008--", postForm);
            JSONObject jSONObject = new JSONObject(postForm);
            int i = jSONObject.getInt("errorCode");
            // Suggestions are always replaced, even when loading more. On a fresh search, results
            // are also cleared before errorCode is checked, so an error reply leaves resultItems
            // empty.
            this.activity.suggestItems.clear();
            if (this.resetResults.booleanValue()) {
                this.activity.resultItems.clear();
            }
            if (i == 0) {
                JSONArray jSONArray = jSONObject.getJSONArray("cate3List");
                // Each cate3List entry becomes an ItemScore. libraryCount is stored through
                // setIndex.
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i3);
                    ItemScore itemScore = new ItemScore();
                    itemScore.setCode(jSONObject2.getString("cate3Id"));
                    itemScore.setText(jSONObject2.getString("cate3Name"));
                    itemScore.setIndex(jSONObject2.getInt("libraryCount"));
                    this.activity.suggestItems.add(itemScore);
                }
                JSONArray jSONArray2 = jSONObject.getJSONArray("libraryList");
                // a full page of 10 entries means more results may follow
                this.activity.hasMoreResults = jSONArray2.length() >= 10;
                for (int i4 = 0; i4 < jSONArray2.length(); i4++) {
                    JSONObject jSONObject3 = jSONArray2.getJSONObject(i4);
                    LibraryRecord libraryRecord = new LibraryRecord();
                    // Every field is read with getString, so a missing key throws and message 9 is
                    // sent. Records added before the failure stay in resultItems.
                    libraryRecord.setLibraryId(jSONObject3.getString("libId"));
                    libraryRecord.setLibraryName(jSONObject3.getString("libName"));
                    libraryRecord.setCategoryName(jSONObject3.getString("cate3Name"));
                    libraryRecord.setPlayTimes(jSONObject3.getString("openTimes"));
                    libraryRecord.setFileMd5(jSONObject3.getString("fileMd5"));
                    libraryRecord.setFileSuffix(jSONObject3.getString("fileSuffix"));
                    libraryRecord.setIsFavoured(jSONObject3.getString("isFavoured"));
                    libraryRecord.setFileUrl(jSONObject3.getString("fileUrl"));
                    libraryRecord.setFileSize(jSONObject3.getString("fileSize"));
                    this.activity.resultItems.add(libraryRecord);
                }
                // lastKeyword changes only on success, so it names the search that produced the
                // lists now held.
                this.activity.lastKeyword = this.topicName;
                this.activity.handler.sendEmptyMessage(8);
            } else if (i == 10005) {
                this.activity.handler.sendEmptyMessage(16);
            } else {
                this.activity.handler.sendEmptyMessage(9);
            }
        } catch (Exception unused) {
            this.activity.handler.sendEmptyMessage(9);
        }
    }
}
