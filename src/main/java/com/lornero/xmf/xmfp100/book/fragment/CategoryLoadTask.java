/*
 * Fetches the second- and third-level categories under fragment.cate1Id, rebuilds
 * fragment.categories from them and reports each outcome to fragment.handler as a message code.
 * Steps run in order: a network check (code 2), autoLogin (code 1), a form POST carrying tokenId
 * and cate1Id, then JSON parsing. Code 3 follows a rebuilt list, 85 follows errorCode 10005, and 4
 * follows any other errorCode or any exception.
 */
package com.lornero.xmf.xmfp100.book.fragment;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.ItemScore;
import com.lornero.xmf.xmfp100.model.QuestionGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载二级分类和三级分类信息
 * */
final class CategoryLoadTask implements Runnable {
    final FragmentBB fragment;

    CategoryLoadTask(FragmentBB fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Returning here skips the request, so categories keeps whatever it held before.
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
            String cate1Id = fragment.cate1Id;
            String urlString = MyApplication.getServerUrl()
                    + "/n_cloudmate/mobile/Common.action?getCagetInfo=";
            Map<String, String> fieldMap = new HashMap<String, String>();
            fieldMap.put("tokenId", tokenId);
            fieldMap.put("cate1Id", cate1Id);
            String info = ImageUtils.postForm(urlString, fieldMap);
            Log.i("--8008--", info);
            JSONObject jObject = new JSONObject(info);
            // The list is cleared before errorCode is read, so any non-zero errorCode leaves it
            // empty. A failure in postForm or in parsing throws before this line and leaves it
            // untouched, and a missing key in the loop leaves it partly filled.
            fragment.categories.clear();
            int errorCode = jObject.getInt("errorCode");
            if (errorCode == 0) {
                JSONArray cate2List = jObject.getJSONArray("cate2List");
                // Each cate2 entry becomes one QuestionGroup with its id as status and its name as
                // message, holding one ItemScore per cate3 entry (id as code, name as text). Two
                // cate2 entries with three cate3 entries each give two groups of three items.
                for (int i = 0; i < cate2List.length(); i++) {
                    JSONObject cate2Obj = cate2List.getJSONObject(i);
                    QuestionGroup questionGroup = new QuestionGroup();
                    questionGroup.setStatus(cate2Obj.getString("cate2Id"));
                    questionGroup.setMessage(cate2Obj.getString("cate2Name"));
                    List<ItemScore> itemList = new ArrayList<ItemScore>();
                    JSONArray cate3List = cate2Obj.getJSONArray("cate3List");
                    for (int j = 0; j < cate3List.length(); j++) {
                        JSONObject cate3Obj = cate3List.getJSONObject(j);
                        ItemScore itemScore = new ItemScore();
                        itemScore.setCode(cate3Obj.getString("cate3Id"));
                        itemScore.setText(cate3Obj.getString("cate3Name"));
                        itemList.add(itemScore);
                    }
                    questionGroup.setItems(itemList);
                    fragment.categories.add(questionGroup);
                }
                fragment.handler.sendEmptyMessage(3);
                return;
            } else if (errorCode == 10005) {
                fragment.handler.sendEmptyMessage(85);
                return;
            }
            fragment.handler.sendEmptyMessage(4);
        } catch (Exception e) {
            fragment.handler.sendEmptyMessage(4);
        }
    }
}
