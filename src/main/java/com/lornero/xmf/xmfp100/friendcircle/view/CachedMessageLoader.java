/*
 * Fills the activity's moments list from the JSON stored at StoragePaths.msgTmpPath, which
 * MessageListLoader writes for the first page of type "-1". The stored response is used only when
 * its errorCode is 0, it has both classId and userId, userId equals the session's getCountText(),
 * and classId equals the current class id. A missing file or any failed check returns before
 * moments is touched. Each clsMsgInfoList entry becomes a Homework with its images, favours and
 * comments, using the same mapping as MessageListLoader, and code 256 then redraws the list.
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.model.AnswerItem;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.ClassInfo;
import com.lornero.xmf.xmfp100.model.Homework;
import com.lornero.xmf.xmfp100.model.IdName;
import com.lornero.xmf.xmfp100.model.LinkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CachedMessageLoader implements Runnable {
	final FriendCircleActivity activity;

	CachedMessageLoader(FriendCircleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run () {
		String jsonPath = StoragePaths.msgTmpPath;

		File file = new File(jsonPath);
		if(!file.exists()){
			return;
		}

		String responseData = ImageUtils.readFileToString(jsonPath);
		Log.i("--00001--", responseData);

		try {
			JSONObject jsonObj = new JSONObject(responseData);

			int errorCode = jsonObj.getInt("errorCode");
			if(errorCode != 0){
				return;
			}

			if(!jsonObj.has("classId")){
				return;
			}

			if(!jsonObj.has("userId")){
				return;
			}

			String classId = jsonObj.getString("classId");
			String userId = jsonObj.getString("userId");

			// userId and classId are read from the stored server response, so a cache saved under
			// another login or class is never shown.
			if(!userId.equals(AssignmentSession.getInstance().getCountText())){
				return;
			}

			ClassInfo classInfo = AssignmentSession.getInstance().getAnswerSheet();
			// With no answer sheet the class id falls back to "0", the same value
			// MessageListLoader posts in that case, so a cache fetched without a class still
			// matches.
			String curClassId = classInfo == null ? "0" : classInfo.getClassId();
			if(!classId.equals(curClassId)){
				return;
			}

			if(errorCode == 0){
				activity.moments.clear();

				JSONArray jsonList = jsonObj.getJSONArray("clsMsgInfoList");
				if(jsonList!=null){
					int count2 = jsonList.length();

					// With an empty clsMsgInfoList, moments stays cleared and no 256 is sent.
					if(count2 == 0) {
						return;
					}

					for(int i=0; i< jsonList.length(); i++){
						JSONObject itemObj = jsonList.getJSONObject(i);

						Homework moment = new Homework();
						// Server fields go into Homework's generic setters. messageId goes into
						// status, which the favour and delete tasks match on. messageType goes
						// into count, creator name and portrait into title and tip, createTime
						// into remark, content into startTime, hasBeenFavoured into endTime, and
						// creatorId, when present, into note.
						moment.setStatus(itemObj.getString("messageId"));
						moment.setCount(itemObj.getString("messageType"));
						moment.setTitle(itemObj.getString("creatorName"));
						moment.setTip(itemObj.getString("creatorPortraitUrl"));
						moment.setRemark(itemObj.getString("createTime"));
						moment.setStartTime(itemObj.getString("content"));

						moment.setEndTime(itemObj.getString("hasBeenFavoured"));
						if(itemObj.has("creatorId")){
							moment.setNote(itemObj.getString("creatorId"));
						}

						// 1. imageList
						JSONArray imageList = itemObj.getJSONArray("imageList");
						List<LinkItem> images = new ArrayList<LinkItem>();
						for(int j=0; j< imageList.length(); j++){
							JSONObject imageObj = imageList.getJSONObject(j);
							LinkItem linkItem = new LinkItem();
							// imageNum, the thumbnail path and the full path become the LinkItem's
							// index, text and url.
							linkItem.setIndex(imageObj.getInt("imageNum"));
							linkItem.setText(imageObj.getString("thumbImagePath"));
							linkItem.setUrl(imageObj.getString("imagePath"));

							images.add(linkItem);
						}

						// 2. favourList
						JSONArray favourList = itemObj.getJSONArray("favourList");
						List<IdName> favours = new ArrayList<IdName>();
						for(int j=0; j< favourList.length(); j++){
							JSONObject favourObj = favourList.getJSONObject(j);
							IdName idName = new IdName();
							idName.setId(favourObj.getString("favourUserId"));
							idName.setName(favourObj.getString("favourUserName"));

							favours.add(idName);
						}

						// 3. commentList
						JSONArray commentList = itemObj.getJSONArray("commentList");
						List<AnswerItem> comments = new ArrayList<AnswerItem>();
						for(int j=0; j< commentList.length(); j++){
							JSONObject commentObj = commentList.getJSONObject(j);
							AnswerItem answerItem = new AnswerItem();
							answerItem.setSequence(commentObj.getString("commentUserId"));
							answerItem.setImageUrl(commentObj.getString("commentUserName"));
							answerItem.setContent(commentObj.getString("comment"));
							answerItem.setRank(commentObj.getString("targetUserId"));
							answerItem.setAudioUrl(commentObj.getString("targetUserName"));

							if(commentObj.has("messageCommentId")){
								// messageCommentId, when present, is kept in remark;
								// DeleteCommentTask compares remark with it to drop a deleted
								// comment.
								answerItem.setRemark(commentObj.getString("messageCommentId"));
							}

							comments.add(answerItem);
						}

						moment.setQuestions(images);
						moment.setAnswers(favours);
						moment.setPhotos(comments);

						activity.moments.add(moment);
					}

					activity.handler.sendEmptyMessage(256);
				}

				return;
			}

		} catch (Exception ex) {
			// A parse failure, such as a required key missing from one entry, is only printed;
			// moments keeps the entries added before the failure, and no 256 is sent.
			ex.printStackTrace();
		}
	}
}
