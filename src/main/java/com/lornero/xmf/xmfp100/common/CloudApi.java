/*
 * Thin wrappers for the cloud service's form endpoints: each method appends a fixed action path to
 * MyApplication.getServerUrl(), fills a parameter map and posts it through ImageUtils.postForm.
 * The raw reply string is returned unparsed, so callers must check its errorCode themselves, as
 * AssignmentSync does with parseResponse after login. The server URL is read on every call, so a
 * later MyApplication.setServerUrl takes effect from the next request on.
 */
package com.lornero.xmf.xmfp100.common;

import android.util.Log;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class CloudApi
{
	/**
	 * Sends the account, and the password under the key pwd. AssignmentSync.autoLogin expects the
	 * reply to carry tokenId, userId, userName and portraitUrl.
	 */
	public static String login(String account, String password) throws Exception
	{
		String sp = "/n_cloudmate/mobile/StudentLogin.action?login=";
		String loginUrl = MyApplication.getServerUrl() + sp;
		Log.d("--99","loginUrl:"+loginUrl);
		Map map = new HashMap();
		map.put("account", account);
		map.put("pwd", password);
		return ImageUtils.postForm(loginUrl, map);
	}
	
	/**
	 * Only the token is sent. The favoured-library and downloaded-library requests differ only in
	 * their action name.
	 */
	public static String fetchFavouredLibraries(String tokenId) throws Exception{
		String sp = "/n_cloudmate/mobile/Common.action?getFavouredLibraryList=";
		String fetchFavouredLibrariesUrl = MyApplication.getServerUrl() + sp;
		Map map = new HashMap();
		map.put("tokenId", tokenId);
		return ImageUtils.postForm(fetchFavouredLibrariesUrl, map);
	}
	
	public static String fetchDownloadedLibraries(String tokenId) throws Exception{
		String sp = "/n_cloudmate/mobile/Common.action?getDownloadedLibraryList=";
		String fetchDownloadedLibrariesUrl = MyApplication.getServerUrl() + sp;
		Map map = new HashMap();
		map.put("tokenId", tokenId);
		return ImageUtils.postForm(fetchDownloadedLibrariesUrl, map);
	}
	
	/**
	 * libraryId is sent under the key libId, and isDeleted is forwarded unchanged as a string.
	 */
	public static String setLibraryFavourite(String tokenId,String libraryId,
			String isDeleted) throws Exception{
		String sp = "/n_cloudmate/mobile/Common.action?favourLibrary=";
		String setLibraryFavouriteUrl = MyApplication.getServerUrl() + sp;
		Map map = new HashMap();
		map.put("tokenId", tokenId);
		map.put("libId", libraryId);
		map.put("isDeleted", isDeleted);
		return ImageUtils.postForm(setLibraryFavouriteUrl, map);
	}
	
	/**
	 * favourMessage and cancelMessageFavour post the same two parameters and differ only in the
	 * action path.
	 */
	public static String favourMessage(String tokenId, String messageId) throws Exception{
		String sp = "/n_cloudmate/mobile/Common.action?favourMessage=";
		String favourMsgUrl = MyApplication.getServerUrl() + sp;
		Map map = new HashMap();
		map.put("tokenId", tokenId);
		map.put("messageId", messageId);
		return ImageUtils.postForm(favourMsgUrl, map);
	}
	
	public static String cancelMessageFavour(String tokenId, String messageId) throws Exception{
		String sp = "/n_cloudmate/mobile/Common.action?unFavourMessage=";
		String favourMsgUrl = MyApplication.getServerUrl() + sp;
		Map map = new HashMap();
		map.put("tokenId", tokenId);
		map.put("messageId", messageId);
		return ImageUtils.postForm(favourMsgUrl, map);
	}
	
	/**
	 * The comment text is URL-encoded as UTF-8 before it goes into the map, so a space, for
	 * example, is sent as a plus sign; the other fields are sent as given.
	 */
	public static String postComment(String tokenId, String messageId,
			String targetUserId, String comment) throws Exception{
		String sp = "/n_cloudmate/mobile/Common.action?commentMessage=";
		String postCommentUrl = MyApplication.getServerUrl() + sp;
		Map map = new HashMap();
		map.put("tokenId", tokenId);
		map.put("messageId", messageId);
		map.put("targetUserId", targetUserId);
		map.put("comment", URLEncoder.encode(comment, "UTF-8"));
		return ImageUtils.postForm(postCommentUrl, map);
	}
	
	/**
	 * libraryType is fixed to "1" here and in fetchLibrariesByCate3; the Cate3 variant only adds
	 * cate3Id.
	 */
	public static String fetchLibrariesByCate2(String tokenId, String ageCate,
			String cate1Id, String cate2Id) throws Exception{
		String sp = "/n_cloudmate/mobile/Common.action?getLibraryByCate2=";
		String fetchLibriesByCate2Url = MyApplication.getServerUrl() + sp;
		Map map = new HashMap();
		map.put("tokenId", tokenId);
		map.put("ageCate", ageCate);
		map.put("cate1Id", cate1Id);
		map.put("cate2Id", cate2Id);
		map.put("libraryType", "1");
		return ImageUtils.postForm(fetchLibriesByCate2Url, map);
	}
	
	/**
	 * Deletes a class message by its id. deleteMessageComment does the same for a single comment,
	 * keyed by messageCommentId.
	 */
	public static String deleteMessage(String tokenId, String messageId) throws Exception{
		String sp = "/n_cloudmate/mobile/Common.action?deleteClsMsg=";
		String deleteMessageUrl = MyApplication.getServerUrl() + sp;
		Map map = new HashMap();
		map.put("tokenId", tokenId);
		map.put("messageId", messageId);
		return ImageUtils.postForm(deleteMessageUrl, map);
	}
	
	public static String deleteMessageComment(String tokenId, String messageCommentId) throws Exception{
		String sp = "/n_cloudmate/mobile/Common.action?deleteClsMsgComment=";
		String deleteMessageCommentUrl = MyApplication.getServerUrl() + sp;
		Map map = new HashMap();
		map.put("tokenId", tokenId);
		map.put("messageCommentId", messageCommentId);
		return ImageUtils.postForm(deleteMessageCommentUrl, map);
	}
	
	public static String fetchLibrariesByCate3(String tokenId, String ageCate,
			String cate1Id, String cate2Id, String cate3Id) throws Exception{
		String sp = "/n_cloudmate/mobile/Common.action?getLibraryByCate3=";
		String fetchLibriesByCate3Url = MyApplication.getServerUrl() + sp;
		Map map = new HashMap();
		map.put("tokenId", tokenId);
		map.put("ageCate", ageCate);
		map.put("cate1Id", cate1Id);
		map.put("cate2Id", cate2Id);
		map.put("cate3Id", cate3Id);
		map.put("libraryType", "1");
		return ImageUtils.postForm(fetchLibriesByCate3Url, map);
	}
}
