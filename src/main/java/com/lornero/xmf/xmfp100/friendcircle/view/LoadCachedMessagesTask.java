/*
 * Rebuilds the activity's moments list from the JSON cached at StoragePaths.msgTmpPath, without a
 * server call. The cache is used only if its errorCode is 0 and its userId and classId match the
 * current session; otherwise moments stay untouched. Each clsMsgInfoList entry becomes a Homework,
 * and its image, favour and comment arrays become LinkItem, IdName and AnswerItem lists. On
 * success it posts 256 so the handler redraws; any parse error is only printed.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.model.AnswerItem;
import com.lornero.xmf.xmfp100.model.ClassInfo;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Homework;
import com.lornero.xmf.xmfp100.model.IdName;
import com.lornero.xmf.xmfp100.model.LinkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadCachedMessagesTask implements Runnable {

    final CZXCActivity activity;

    LoadCachedMessagesTask(CZXCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String filePath = StoragePaths.msgTmpPath;
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        String content = ImageUtils.readFileToString(filePath);
        Log.i("--00001--", content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            int errorCode = jsonObject.getInt("errorCode");
            if (errorCode != 0) {
                return;
            }

            // 缓存中需要有班级信息, 便于对比
            if (!jsonObject.has("classId")) {
                return;
            }

            // 缓存中需要有用户信息, 便于对比
            if (!jsonObject.has("userId")) {
                return;
            }

            String classIdFrom = jsonObject.getString("classId");
            String userIdFrom = jsonObject.getString("userId");

            // The cached userId must equal the session's getCountText(), so a cache saved for a
            // different user is rejected.
            if (!userIdFrom.equals(AssignmentSession.getInstance().getCountText())) {
                return;
            }

            // With no answer sheet, the expected class id is "0". A cache holding classId "0" then
            // passes, and any other value returns.
            String classId = "0";
            ClassInfo answerSheet = AssignmentSession.getInstance().getAnswerSheet();
            if (answerSheet != null) {
                classId = answerSheet.getClassId();
            }
            if (!classIdFrom.equals(classId)) {
                return;
            }

            if (errorCode == 0) {
                // moments is cleared only after every check passes; from here on, an empty array
                // or an exception leaves the list empty or partly filled.
                activity.moments.clear();
                JSONArray jsonArray = jsonObject.getJSONArray("clsMsgInfoList");
                // An empty array returns before 256 is posted.
                if (jsonArray == null || jsonArray.length() == 0) {
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    Homework temp = new Homework();
                    // The message id goes into status, which LikeMessageTask and PostCommentTask
                    // compare against to find a moment.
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
                        // Comment fields map as follows: commentUserId to sequence,
                        // commentUserName to imageUrl, comment to content, targetUserId to rank,
                        // targetUserName to audioUrl, and messageCommentId to remark.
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
                    // photos holds the comment list that PostCommentTask appends to.
                    temp.setPhotos(commentList);

                    activity.moments.add(temp);
                }
                // 列表加载成功
                activity.handler.sendEmptyMessage(256);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
