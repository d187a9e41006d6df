/*
 * Talks to the assignment and push-binding endpoints and keeps the login state in the
 * AssignmentSession singleton. autoLogin fills the session from the saved default account when it
 * is empty. fetchAssignments then sends the session's getUserId value as the request's tokenId,
 * and autoLogin set that value to the server's tokenId. Every server reply goes through
 * parseResponse, which turns a nonzero errorCode into a ServerException before any field is read,
 * so callers get either a checked object or an exception.
 */
package com.lornero.xmf.xmfp100.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.lornero.xmf.xmfp100.exception.ServerException;
import com.lornero.xmf.xmfp100.model.Assignment;
import com.lornero.xmf.xmfp100.model.AssignmentSession;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AssignmentSync
{

	/**
	 * 获取作业列表
	 */
	public static List fetchAssignments(String userId, String classId, String tokenId) throws Exception{
		// Posts classId and the third argument (sent as endTime) along with the session token,
		// then maps each element of the reply's assignList to an Assignment. A reply without
		// assignList throws JSONException, and an empty array gives an empty list.
		Log.v("tag55", "classId="+classId+",endTime="+tokenId);
		// The token comes from the session, not from the arguments, so autoLogin or an earlier
		// login must have filled it first.
		String targetUserId=AssignmentSession.getInstance().getUserId();
		List assignmentList = new ArrayList();
		String sp = "/n_cloudmate/mobile/StudentAssignment.action?getAssignList=";
		String loginUrl = MyApplication.getServerUrl() + sp;
		Map map = new HashMap();
		map.put("tokenId", targetUserId);
		map.put("classId", classId);
		map.put("endTime", tokenId);
		JSONObject jsonObj = parseResponse(ImageUtils.postForm(loginUrl, map));
		JSONArray jsonArray = jsonObj.getJSONArray("assignList");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObj = jsonArray.getJSONObject(i);
				Assignment assignment = new Assignment();
				
				// Each Assignment's userId is the session's getCountText value, which autoLogin
				// sets to the logged-in user's userId; it is not taken from the reply.
				assignment.setUserId(AssignmentSession.getInstance().getCountText());
				assignment.setFromUserId(ImageUtils.optString(jsonObj, "fromUserId"));
				assignment.setAssignmentId(ImageUtils.optString(jsonObj, "assignmentId"));
				assignment.setAssignmentName(ImageUtils.optString(jsonObj, "assignmentName"));
				assignment.setAssignmentType(ImageUtils.optString(jsonObj, "assignmentType"));
				assignment.setCreateTime(ImageUtils.optString(jsonObj, "createTime"));
				assignment.setAssignTime(ImageUtils.optString(jsonObj, "assignTime"));
				assignment.setStartTime(ImageUtils.optString(jsonObj, "startTime"));
				assignment.setFinishTime(ImageUtils.optString(jsonObj, "finishTime"));
				assignment.setClassId(ImageUtils.optString(jsonObj, "classId"));
				assignment.setSubjectId(ImageUtils.optString(jsonObj, "subjectId"));
				assignment.setTextId(ImageUtils.optString(jsonObj, "textId"));
				assignment.setChapterId(ImageUtils.optString(jsonObj, "chapterId"));
				assignment.setSectionId(ImageUtils.optString(jsonObj, "sectionId"));
				assignment.setStatusId(ImageUtils.optString(jsonObj, "statusId"));
				assignment.setBeginAnswerTime(ImageUtils.optString(jsonObj, "beginAnswerTime"));
				assignment.setEndAnswerTime(ImageUtils.optString(jsonObj, "endAnswerTime"));
				assignment.setBeginSendbackTime(ImageUtils.optString(jsonObj, "beginSendbackTime"));
				// The reply key read here is spelled endSendBackTime, with a capital B.
				assignment.setEndSendbackTime(ImageUtils.optString(jsonObj, "endSendBackTime"));
				assignment.setBeginSubmitTime(ImageUtils.optString(jsonObj, "beginSubmitTime"));
				assignment.setEndSubmitTime(ImageUtils.optString(jsonObj, "endSubmitTime"));
				assignment.setStudentScore(ImageUtils.optString(jsonObj, "studentScore"));
				assignment.setAssignmentZipSize(ImageUtils.optString(jsonObj, "assignmentZipSize"));
				assignment.setLimitTime(ImageUtils.optString(jsonObj, "limitTime"));
				assignment.setCycleCount(ImageUtils.optString(jsonObj, "cycleCount"));
				
				assignmentList.add(assignment);
			}
		
		//排序作业列表
		Collections.sort(assignmentList);
		// Before this return the list was sorted by Assignment's natural ordering;
		// Collections.sort requires Assignment to be Comparable.
		return assignmentList;
	}

	
	/**
	 * Parses the raw reply and checks its integer errorCode. A value of 0 returns the object, any
	 * other value throws ServerException carrying that code, and a missing or non-numeric
	 * errorCode throws JSONException.
	 */
	private static JSONObject parseResponse(String xmlString) throws JSONException, ServerException{

		JSONObject jsonObj = new JSONObject(xmlString);
		int errorCode = jsonObj.getInt("errorCode");
		if (errorCode != 0)
		{
			throw new ServerException(errorCode);
		}
		
		return jsonObj;
	}
	
	/**
	 * Returns true at once when the session already holds a token. Otherwise it needs both saved
	 * credentials and returns false if either is empty; on a successful login it stores the reply
	 * in the session.
	 */
	public static boolean autoLogin(Context context) throws Exception{
		if (ImageUtils.isEmpty(AssignmentSession.getInstance().getUserId())) {
			SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
			String account = mySharedPreferences.getString("defaultAccount", "");
			String password = mySharedPreferences.getString("defaultPassword", "");
			if (ImageUtils.isEmpty(account) || ImageUtils.isEmpty(password)) {
				return false;
			} else {
				JSONObject jsonObject = parseResponse(CloudApi.login(
						account, password));
				// All four fields are read before any session setter runs, so a reply missing one
				// of them throws JSONException and leaves the session unchanged.
				String tokenId = jsonObject.getString("tokenId");
				String userId = jsonObject.getString("userId");
				String userName = jsonObject.getString("userName");
				String portraitUrl = jsonObject.getString("portraitUrl");
				AssignmentSession.getInstance()
						.setCountText(userId);
				AssignmentSession.getInstance().setClassId(userName);
				// The token, not the userId, goes into setUserId; the emptiness check above tests
				// this value, and fetchAssignments sends it.
				AssignmentSession.getInstance().setUserId(tokenId);
				AssignmentSession.getInstance().setEndTime(portraitUrl);
			}
		}
		return true;
	}
	
	/**
	 * Registers the push client id for the token. The reply body is discarded, and only a nonzero
	 * errorCode surfaces, as ServerException.
	 */
	public static void bindPushClient(String tokenId, String clientId,
			String clientType) throws Exception {
		String sp = "/n_cloudmate/mobile/Common.action?bindPushClientId";
		String bindPushClientUrl = MyApplication.getServerUrl() + sp;
		Map map = new HashMap();
		map.put("tokenId", tokenId);
		map.put("clientId", clientId);
		map.put("clientType", clientType);
		parseResponse(ImageUtils.postForm(bindPushClientUrl, map));
	}
}
