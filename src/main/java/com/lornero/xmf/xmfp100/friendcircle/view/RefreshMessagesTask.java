/*
 * Fetches one page of class moments from the server into the activity's moments list and keeps
 * pageIndex matched to what actually loaded. It first checks the network and logs in, then posts a
 * form with tokenId, classId, pageIndex, the ids already held, a page size of 10 and the selected
 * messageType. Page 0 replaces the list, and for type "-1" it also overwrites the disk cache that
 * LoadCachedMessagesTask reads; later pages append. Each path posts exactly one code (264, 263,
 * 256 or 257), and each failure or empty page rolls pageIndex back by one unless it is 0.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.model.AnswerItem;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;
import com.lornero.xmf.xmfp100.model.IdName;
import com.lornero.xmf.xmfp100.model.LinkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class RefreshMessagesTask implements Runnable {

    final CZXCActivity activity;

    RefreshMessagesTask(CZXCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The no-network and login-failure paths roll pageIndex back, like the failure
        // paths below.
        if (!ImageUtils.isNetworkAvailable(activity)) {
            // 无网络
            if (activity.pageIndex > 0) {
                activity.pageIndex--;
            }
            this.activity.handler.sendEmptyMessage(264);
            return;
        }

        try {
            boolean hasLogin = AssignmentSync.autoLogin(this.activity);
            if (!hasLogin) {
                // 需要重新登录
                if (activity.pageIndex > 0) {
                    activity.pageIndex--;
                }
                this.activity.handler.sendEmptyMessage(263);
                return;
            }

            String tokenId = AssignmentSession.getInstance().getUserId();
            // Without an answer sheet, classId is "0", the same default that
            // LoadCachedMessagesTask expects.
            String classId = "0";
            if (AssignmentSession.getInstance().getAnswerSheet() != null) {
                classId = AssignmentSession.getInstance().getAnswerSheet().getClassId();
            }
            // The id list is built from moments before page 0 clears it below.
            String existMessageIdList = CZXCActivity.joinMomentIds(this.activity);
            Log.i("--0000--", "currentPageIndex=" + this.activity.pageIndex + ",existMessageIdList=" + existMessageIdList);
            String messageType;
            messageType = this.activity.selectedType.getId();
            int pageIndex;
            pageIndex = this.activity.pageIndex;
            String url;
            url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/Common.action?refreshMyClassSnsMessage=";
            Map<String, String> param = new HashMap<>();
            param.put("tokenId", tokenId);
            param.put("classId", classId);
            param.put("pageIndex", String.valueOf(pageIndex));
            param.put("existMessageIdList", existMessageIdList);
            param.put("pageSize", "10");
            param.put("messageType", messageType);
            String content = ImageUtils.postForm(url, param);
            Log.i("--00008--", content);
            JSONObject jsonObject = new JSONObject(content);
            int errorCode = jsonObject.getInt("errorCode");
            if (errorCode == 0) {
                // 临时存储最新10条数据
                if (activity.pageIndex == 0) {
                    activity.moments.clear();
                    if (activity.selectedType.getId().equals("-1")) {
                        String filePath = StoragePaths.msgTmpPath;
                        File file = new File(filePath);
                        if (file.exists()) {
                            // The old file is deleted before writing, so the cache holds the
                            // latest first-page response for type "-1".
                            ImageUtils.deleteFile(file);
                        }
                        ImageUtils.writeStringToFile(content, filePath);
                    }
                }

                JSONArray jsonArray = jsonObject.getJSONArray("clsMsgInfoList");

                // 如果这一页没有数据，则跳转到上一页
                if (jsonArray != null && jsonArray.length() != 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        Homework temp = new Homework();
                        // The field mapping matches LoadCachedMessagesTask, so fetched and cached
                        // moments look the same to the adapter and to the tasks that match on
                        // status.
                        temp.setStatus(object.getString("messageId"));
                        temp.setCount(object.getString("messageType"));
                        temp.setTitle(object.getString("creatorName"));
                        temp.setTip(object.getString("creatorPortraitUrl"));
                        temp.setRemark(object.getString("createTime"));
                        temp.setStartTime(object.getString("content"));
                        temp.setEndTime(object.getString("hasBeenFavoured"));
                        // 该字段可能不存在
                        if (object.has("creatorId")) {
                            temp.setNote(object.getString("creatorId"));
                        }

                        JSONArray imageArray = object.getJSONArray("imageList");
                        List<LinkItem> imageList = new ArrayList<>();
                        for (int j = 0; j < imageArray.length(); j++) {
                            JSONObject o = imageArray.getJSONObject(j);
                            LinkItem l = new LinkItem();
                            l.setIndex(o.getInt("imageNum"));
                            l.setText(o.getString("thumbImagePath"));
                            l.setUrl(o.getString("imagePath"));
                            imageList.add(l);
                        }

                        JSONArray favourArray = object.getJSONArray("favourList");
                        List<IdName> favourList = new ArrayList<>();
                        for (int j = 0; j < favourArray.length(); j++) {
                            JSONObject o = favourArray.getJSONObject(j);
                            IdName l = new IdName();
                            l.setId(o.getString("favourUserId"));
                            l.setName(o.getString("favourUserName"));
                            favourList.add(l);
                        }

                        JSONArray commentArray = object.getJSONArray("commentList");
                        List<AnswerItem> commentList = new ArrayList<>();
                        for (int j = 0; j < commentArray.length(); j++) {
                            JSONObject o = commentArray.getJSONObject(j);
                            AnswerItem l = new AnswerItem();
                            l.setSequence(o.getString("commentUserId"));
                            l.setImageUrl(o.getString("commentUserName"));
                            l.setContent(o.getString("comment"));
                            l.setRank(o.getString("targetUserId"));
                            l.setAudioUrl(o.getString("targetUserName"));
                            // 该字段可能不存在
                            if (o.has("messageCommentId")) {
                                l.setRemark(o.getString("messageCommentId"));
                            }
                            commentList.add(l);
                        }

                        temp.setQuestions(imageList);
                        temp.setAnswers(favourList);
                        temp.setPhotos(commentList);

                        activity.moments.add(temp);
                    }

                    // 列表加载成功
                    activity.handler.sendEmptyMessage(256);
                } else {
                    // An empty page still posts 256 so that the refresh ends and the list redraws.
                    // For example, pageIndex 3 with no items drops to 2, and the next pull-up asks
                    // for page 3 again.
                    if (activity.pageIndex > 0) {
                        activity.pageIndex--;
                    }
                    activity.handler.sendEmptyMessage(256);
                }
            } else {
                // A non-zero errorCode leaves moments untouched, because clearing happens only in
                // the success branch.
                if (activity.pageIndex > 0) {
                    activity.pageIndex--;
                }
                // 列表加载失败
                activity.handler.sendEmptyMessage(257);
            }
        } catch (Exception e) {
            // An exception can come after page 0 cleared moments or after some items were added;
            // those changes remain when 257 is posted.
            if (activity.pageIndex > 0) {
                activity.pageIndex--;
            }
            activity.handler.sendEmptyMessage(257);
        }
    }
}
