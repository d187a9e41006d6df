/*
 * Loads one page of messages from the server into the activity's moments list. It posts tokenId,
 * classId, the current pageIndex, the ids already held, a page size of 10 and the selected type.
 * On errorCode 0, page 0 clears moments first and, for type "-1", rewrites the cache file that
 * CachedMessageLoader reads. Each returned entry becomes a Homework appended to moments, and 256
 * triggers the redraw. Every failure path (no network 264, failed autoLogin 263, non-zero code or
 * exception 257) and an empty page step pageIndex back by one when it is above 0.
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

final class MessageListLoader implements Runnable {
	final FriendCircleActivity activity;

	MessageListLoader(FriendCircleActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void run () {
		if (!ImageUtils.isNetworkAvailable(activity)) {
			// The guard keeps a failure on page 0 from driving pageIndex negative. For example, a
			// pull-up moves 2 to 3, the network is down, and pageIndex returns to 2.
			if (activity.pageIndex > 0) {
				activity.pageIndex--;
			}
			activity.handler.sendEmptyMessage(264);
			return;
		}

		try {
			if (!AssignmentSync.autoLogin(activity)) {
				if (activity.pageIndex > 0) {
					activity.pageIndex--;
				}
				activity.handler.sendEmptyMessage(263);
				return;
			}

			String tokenId = AssignmentSession.getInstance().getUserId();
			// Without an answer sheet the class id is sent as "0", which CachedMessageLoader also
			// uses when it checks a saved response.
			String classId = AssignmentSession.getInstance().getAnswerSheet() != null
					? AssignmentSession.getInstance().getAnswerSheet().getClassId()
					: "0";

			// The joinMomentIds result is taken before page 0 clears moments, so it reflects the
			// list as currently shown.
			String existMessageIdList = FriendCircleActivity.joinMomentIds(activity);
			Log.i("--0000--", "currentPageIndex=" + activity.pageIndex + ",existMessageIdList=" + existMessageIdList);

			String messageType = activity.selectedType.getId();

			// pageSize holds the page index and is posted under pageIndex; the page size actually
			// sent is the literal "10".
			int pageSize = activity.pageIndex;

			String urlRequestFile = "/n_cloudmate/mobile/Common.action?refreshClassSnsMessage=";
			String urlString = MyApplication.getServerUrl() + urlRequestFile;
			Map<String, String> postDataParams = new HashMap<String, String>();
			postDataParams.put("tokenId", tokenId);
			postDataParams.put("classId", classId);
			postDataParams.put("pageIndex", String.valueOf(pageSize));
			postDataParams.put("existMessageIdList", existMessageIdList);
			postDataParams.put("pageSize", "10");
			postDataParams.put("messageType", messageType);
			String responseData = ImageUtils.postForm(urlString, postDataParams);

			Log.i("--0000--", responseData);

			JSONObject jsonObj = new JSONObject(responseData);
			int errorCode = jsonObj.getInt("errorCode");
			if (errorCode == 0) {
				// Clearing only on page 0 makes a pull-down replace the list while a pull-up
				// appends to it.
				if (activity.pageIndex == 0) {
					activity.moments.clear();

					// Only page 0 of type "-1" is cached. Any old file is deleted first, and the
					// raw response is written before its entries are parsed.
					if (activity.selectedType.getId().equals("-1")) {
						String msgTmpPath = StoragePaths.msgTmpPath;
						File msgTmpFile = new File(msgTmpPath);
						if (msgTmpFile.exists()) {
							ImageUtils.deleteFile(msgTmpFile);
						}
						ImageUtils.writeStringToFile(responseData, msgTmpPath);
					}
				}

				JSONArray jsonList = jsonObj.getJSONArray("clsMsgInfoList");
				// A missing clsMsgInfoList makes getJSONArray throw, which lands in the catch and
				// sends 257.
				if (jsonList != null && jsonList.length() != 0) {
					for (int i = 0; i < jsonList.length(); i++) {
						JSONObject itemObj = jsonList.getJSONObject(i);

						Homework moment = new Homework();
						// The mapping matches CachedMessageLoader: messageId goes into status, the
						// key that the favour, mark and delete tasks compare against.
						moment.setStatus(itemObj.getString("messageId"));
						moment.setCount(itemObj.getString("messageType"));
						moment.setTitle(itemObj.getString("creatorName"));
						moment.setTip(itemObj.getString("creatorPortraitUrl"));
						moment.setRemark(itemObj.getString("createTime"));
						moment.setStartTime(itemObj.getString("content"));

						moment.setEndTime(itemObj.getString("hasBeenFavoured"));
						if (itemObj.has("creatorId")) {
							moment.setNote(itemObj.getString("creatorId"));
						}

						// 1. imageList
						JSONArray imageList = itemObj.getJSONArray("imageList");
						List<LinkItem> images = new ArrayList<LinkItem>();
						for (int j = 0; j < imageList.length(); j++) {
							JSONObject imageObj = imageList.getJSONObject(j);
							LinkItem linkItem = new LinkItem();
							linkItem.setIndex(imageObj.getInt("imageNum"));
							linkItem.setText(imageObj.getString("thumbImagePath"));
							linkItem.setUrl(imageObj.getString("imagePath"));

							images.add(linkItem);
						}

						// 2. favourList
						JSONArray favourList = itemObj.getJSONArray("favourList");
						List<IdName> favours = new ArrayList<IdName>();
						for (int j = 0; j < favourList.length(); j++) {
							JSONObject favourObj = favourList.getJSONObject(j);
							IdName idName = new IdName();
							idName.setId(favourObj.getString("favourUserId"));
							idName.setName(favourObj.getString("favourUserName"));

							favours.add(idName);
						}

						// 3. commentList
						JSONArray commentList = itemObj.getJSONArray("commentList");
						List<AnswerItem> comments = new ArrayList<AnswerItem>();
						for (int j = 0; j < commentList.length(); j++) {
							JSONObject commentObj = commentList.getJSONObject(j);
							AnswerItem answerItem = new AnswerItem();
							answerItem.setSequence(commentObj.getString("commentUserId"));
							answerItem.setImageUrl(commentObj.getString("commentUserName"));
							answerItem.setContent(commentObj.getString("comment"));
							answerItem.setRank(commentObj.getString("targetUserId"));
							answerItem.setAudioUrl(commentObj.getString("targetUserName"));

							if (commentObj.has("messageCommentId")) {
								answerItem.setRemark(commentObj.getString("messageCommentId"));
							}

							comments.add(answerItem);
						}

						moment.setQuestions(images);
						moment.setAnswers(favours);
						moment.setPhotos(comments);

						activity.moments.add(moment);
					}

					// Returning here keeps the advanced pageIndex, so the next pull-up asks for
					// the page after this one.
					activity.handler.sendEmptyMessage(256);
					return;
				}

				// Nothing new on this page: step back so the next pull asks for it again
				if (activity.pageIndex > 0) {
					activity.pageIndex--;
				}
				activity.handler.sendEmptyMessage(256);
				return;
			}

			// A non-zero errorCode rolls paging back the same way as a network failure, then sends
			// 257.
			if (activity.pageIndex > 0) {
				activity.pageIndex--;
			}

			activity.handler.sendEmptyMessage(257);

		} catch (Exception ex) {
			// Any exception, including a key missing from one entry, also rolls the page back;
			// entries appended before the failure stay in moments.
			if (activity.pageIndex > 0) {
				activity.pageIndex--;
			}

			activity.handler.sendEmptyMessage(257);
		}
	}
}
