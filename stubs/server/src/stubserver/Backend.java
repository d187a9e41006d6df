// The project's stand-in for the unavailable backend: the endpoints and their in-memory state, seeded from seed.json.
package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Request;
import stubserver.StubServer.Response;

/**
 * Dispatches "/n_cloudmate/mobile/&lt;X&gt;.action?&lt;flag&gt;" (and the lookup's "/cloudmate/mobile/Common.action?getServer")
 * on X and the flag, and keeps all state in memory. Error codes: 10003 unknown account, 10004 wrong password,
 * 10005 invalid token or session, 10002 bad phone or check code, 10006 any other refusal (with errorMsg).
 */
final class Backend {
	private static final String PREFIX = "/n_cloudmate/mobile/";

	private final JSONObject seed;
	private final long startSeconds = System.currentTimeMillis() / 1000;
	private final SecureRandom random = new SecureRandom();
	private int port;
	private int nextId = 1;

	private final Map<String, byte[]> blobs = new HashMap<String, byte[]>();
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> accounts = new LinkedHashMap<String, JSONObject>();
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final Map<String, String> userTokens = new HashMap<String, String>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, JSONObject> assignments = new LinkedHashMap<String, JSONObject>();
	private final Map<String, byte[]> answerZips = new HashMap<String, byte[]>();
	private final Map<String, JSONObject> cate3s = new LinkedHashMap<String, JSONObject>();
	private final Map<String, JSONObject> libraries = new LinkedHashMap<String, JSONObject>();
	private final Map<String, Integer> topics = new LinkedHashMap<String, Integer>();
	private final List<JSONObject> messages = new ArrayList<JSONObject>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, String> checkCodes = new HashMap<String, String>();
	private final Map<String, String> pushClients = new HashMap<String, String>();
	private byte[] apk;

	Backend(String seedPath) throws IOException {
		try {
			seed = new JSONObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
			load();
		} catch (JSONException e) {
			throw new IOException("bad seed " + seedPath + ": " + e.getMessage(), e);
		}
	}

	void setPort(int port) {
		this.port = port;
	}

	synchronized String getPushClient(String userId) {
		return pushClients.get(userId);
	}

	synchronized String getCheckCode(String phone) {
		for (Map.Entry<String, String> entry : checkCodes.entrySet()) {
			if (entry.getKey().endsWith("|" + phone)) {
				return entry.getValue();
			}
		}
		return null;
	}

	// ---- seed ----

	private void load() throws JSONException, IOException {
		JSONObject blobSeed = seed.getJSONObject("blobs");
		for (Iterator<String> names = blobSeed.keys(); names.hasNext();) {
			String name = names.next();
			JSONObject blob = blobSeed.getJSONObject(name);
			blobs.put(name, blob.has("base64") ? Base64.getDecoder().decode(blob.getString("base64"))
					: blob.getString("text").getBytes(StandardCharsets.UTF_8));
		}
		for (JSONObject user : list(seed.getJSONArray("users"))) {
			String userId = user.getString("userId");
			String portrait = user.optString("portrait");
			user.put("portraitPath", portrait.isEmpty() ? "" : storeFile("portrait/" + userId + ".png", blob(portrait)));
			for (String key : new String[] {"info", "cards", "favourites", "downloads"}) {
				if (!user.has(key)) {
					user.put(key, key.equals("info") ? new JSONObject() : new JSONArray());
				}
			}
			users.put(userId, user);
		}
		for (JSONObject account : list(seed.getJSONArray("accounts"))) {
			accounts.put(account.getString("account"), account);
		}
		for (JSONObject assignment : list(seed.getJSONArray("assignments"))) {
			JSONObject receivers = new JSONObject();
			for (JSONObject receiver : list(assignment.getJSONArray("receivers"))) {
				receivers.put(receiver.getString("userId"), receiver);
			}
			assignment.put("receivers", receivers);
			assignment.put("zipSize", buildQuestionZip(assignment).length);
			assignments.put(assignment.getString("assignmentId"), assignment);
		}
		for (JSONObject cate2 : list(seed.getJSONArray("categories"))) {
			JSONArray cate3List = cate2.getJSONArray("cate3");
			for (int i = 0; i < cate3List.length(); i++) {
				JSONArray pair = cate3List.getJSONArray(i);
				JSONObject cate3 = new JSONObject().put("cate1Id", cate2.getString("cate1Id"))
						.put("cate2Id", cate2.getString("cate2Id")).put("cate3Id", pair.getString(0)).put("cate3Name", pair.getString(1));
				cate3s.put(pair.getString(0), cate3);
			}
		}
		for (JSONObject library : list(seed.getJSONArray("libraries"))) {
			JSONObject cate3 = cate3s.get(library.getString("cate3Id"));
			library.put("cate1Id", cate3.getString("cate1Id")).put("cate2Id", cate3.getString("cate2Id"));
			String libId = library.getString("libId");
			byte[] data = blob(library.getString("blob"));
			if (seed.getJSONObject("blobs").getJSONObject(library.getString("blob")).has("text")) {
				data = new String(data, StandardCharsets.UTF_8).replace("{libName}", library.getString("libName")).getBytes(StandardCharsets.UTF_8);
			}
			library.put("path", storeFile("lib/" + libId + "." + library.getString("fileSuffix"), data));
			libraries.put(libId, library);
		}
		JSONObject topicSeed = seed.getJSONObject("hotTopics");
		for (Iterator<String> names = topicSeed.keys(); names.hasNext();) {
			String name = names.next();
			topics.put(name, topicSeed.getInt(name));
		}
		for (JSONObject message : list(seed.getJSONArray("messages"))) {
			message.put("createdAt", startSeconds - message.getInt("hoursAgo") * 3600L);
			JSONArray images = new JSONArray();
			JSONArray names = message.getJSONArray("images");
			for (int i = 0; i < names.length(); i++) {
				images.put(storeFile("sns/" + message.getString("messageId") + "/" + (i + 1) + ".png", blob(names.getString(i))));
			}
			message.put("images", images);
			for (JSONObject comment : list(message.getJSONArray("comments"))) {
				comment.put("messageCommentId", newId());
			}
			messages.add(message);
		}
		ByteArrayOutputStream apkBytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(apkBytes)) {
			putEntry(zip, "assets/update.txt", ("xmfp100 " + seed.getJSONObject("update").optString("versionName"))
					.getBytes(StandardCharsets.UTF_8));
		}
		apk = apkBytes.toByteArray();
	}

	private byte[] blob(String name) throws IOException {
		byte[] data = blobs.get(name);
		if (data == null) {
			throw new IOException("seed names an unknown blob: " + name);
		}
		return data;
	}

	private String storeFile(String path, byte[] data) {
		files.put(path, data);
		return "/files/" + path;
	}

	private String newId() {
		return String.valueOf(90000 + nextId++);
	}

	// ---- dispatch ----

	synchronized Response handle(Request request) throws Exception {
		String path = request.path;
		if (path.equals("/android-update/xmfp100/update.xml")) {
			return updateXml();
		}
		if (path.equals("/android-update/xmfp100/xmfp100.apk")) {
			return Response.bytes(apk, "application/vnd.android.package-archive");
		}
		if (path.startsWith("/files/")) {
			byte[] data = files.get(StubServer.decode(path.substring("/files/".length())));
			return data == null ? Response.status(404, "no such file") : Response.bytes(data, contentType(path));
		}
		if (path.equals("/yjparentmobilenotification")) {
			return notificationPage(request);
		}
		if (path.equals("/cloudmate/mobile/Common.action") && request.flag.equals("getServer")) {
			return getServer(request);
		}
		if (!path.startsWith(PREFIX) || !path.endsWith(".action")) {
			return Response.status(404, "unknown path " + path);
		}
		String action = path.substring(PREFIX.length(), path.length() - ".action".length()) + "." + request.flag;
		if (action.equals("StudentLogin.login")) {
			return login(request);
		}
		if (action.equals("StudentLogin.chooseAccountCallback")) {
			return chooseAccount(request);
		}
		String userId = tokens.get(request.param("tokenId"));
		if (userId == null) {
			JSONObject error = error(10005, "登录已失效，请重新登录");
			return action.contains(".download") ? Response.status(401, error.toString()) : Response.json(error);
		}
		JSONObject user = users.get(userId);
		switch (action) {
		case "StudentAssignment.getAssignList": return Response.json(getAssignList(request, userId));
		case "StudentAssignment.downloadQuestionZip": return downloadQuestionZip(request, userId);
		case "StudentAssignment.downloadAnswerZip": return downloadAnswerZip(request, userId);
		case "StudentAssignment.submitAnswerZip": return Response.json(submitAnswerZip(request, userId));
		case "Common.getCagetInfo": return Response.json(getCategories(request));
		case "Common.getLibraryByCate2":
		case "Common.getLibraryByCate3": return Response.json(getLibraries(request, user));
		case "Common.getFavouredLibraryList": return Response.json(libraryList(request, user, user.getJSONArray("favourites")));
		case "Common.getDownloadedLibraryList": return Response.json(libraryList(request, user, user.getJSONArray("downloads")));
		case "Common.favourLibrary": return Response.json(favourLibrary(request, user));
		case "Common.downloadLibraryFile": return downloadLibraryFile(request, user);
		case "Common.getHottestLibrarySearchTopics": return Response.json(hotTopics());
		case "Common.getSearchResults": return Response.json(search(request, user));
		case "Common.refreshClassSnsMessage": return Response.json(feed(request, user, false));
		case "Common.refreshMyClassSnsMessage": return Response.json(feed(request, user, true));
		case "Common.favourMessage": return Response.json(favourMessage(request, userId, true));
		case "Common.unFavourMessage": return Response.json(favourMessage(request, userId, false));
		case "Common.commentMessage": return Response.json(commentMessage(request, userId));
		case "Common.deleteClsMsg": return Response.json(deleteMessage(request, userId));
		case "Common.deleteClsMsgComment": return Response.json(deleteComment(request, userId));
		case "Common.sendClassSnsMessage": return Response.json(sendMessage(request, user));
		case "StudentInfo.getCellPhoneAndRelatedInfo": return Response.json(personalInfo(user));
		case "TeacherCommon.saveUserInfo": return Response.json(saveUserInfo(request, user));
		case "Common.submitPortraitFile": return Response.json(submitPortrait(request, user));
		case "Common.changePwd": return Response.json(changePassword(request, userId));
		case "Common.sendBindCellPhoneCheckCode": return Response.json(sendCheckCode(request, user, "bind"));
		case "Common.bindCellPhoneCheckCode": return Response.json(checkCode(request, user, "bind"));
		case "Common.sendUnbindCellPhoneCheckCode": return Response.json(sendCheckCode(request, user, "unbind"));
		case "Common.checkUnbindCellPhoneCheckCode": return Response.json(checkCode(request, user, "unbind"));
		case "MachineCard.getUserCardList": return Response.json(cardList(user));
		case "MachineCard.userBindCard": return Response.json(bindCard(request, user));
		case "MachineCard.userUpdateCard": return Response.json(updateCard(request, user, false));
		case "MachineCard.userUnbindCard": return Response.json(updateCard(request, user, true));
		case "Common.bindPushClientId":
			pushClients.put(userId, request.param("clientId"));
			return Response.json(ok());
		default:
			return Response.status(404, "unknown action " + action);
		}
	}

	// ---- login, lookup, update ----

	private Response login(Request request) throws JSONException {
		JSONObject account = accounts.get(request.param("account"));
		if (account == null) {
			return Response.json(error(10003, "账号不存在").put("resultCode", 0));
		}
		if (!account.getString("password").equals(request.param("pwd"))) {
			return Response.json(error(10004, "密码错误").put("resultCode", 0));
		}
		String sessionId = request.sessionId != null && sessions.containsKey(request.sessionId) ? request.sessionId : newSessionId();
		sessions.put(sessionId, account.getString("account"));
		JSONArray userIds = account.getJSONArray("userIds");
		JSONObject reply;
		if (userIds.length() == 1) {
			reply = loggedIn(request, userIds.getString(0));
		} else {
			JSONArray valid = new JSONArray();
			for (int i = 0; i < userIds.length(); i++) {
				JSONObject user = users.get(userIds.getString(i));
				valid.put(new JSONObject().put("userId", user.getString("userId")).put("userName", user.getString("userName"))
						.put("thumbPortraitUrl", url(request, user.getString("portraitPath"))));
			}
			reply = ok().put("resultCode", 2).put("validUserList", valid);
		}
		Response response = Response.json(reply);
		response.headers.put("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/; HttpOnly");
		return response;
	}

	private Response chooseAccount(Request request) throws JSONException {
		String account = request.sessionId == null ? null : sessions.get(request.sessionId);
		if (account == null) {
			return Response.json(error(10005, "会话已失效，请重新登录").put("resultCode", 0));
		}
		String userId = request.param("userId");
		JSONArray userIds = accounts.get(account).getJSONArray("userIds");
		for (int i = 0; i < userIds.length(); i++) {
			if (userIds.getString(i).equals(userId)) {
				return Response.json(loggedIn(request, userId));
			}
		}
		return Response.json(error(10003, "该账号下没有此身份").put("resultCode", 0));
	}

	/** Issues a new token for the identity; an older token of the same identity stops working (10005). */
	private JSONObject loggedIn(Request request, String userId) throws JSONException {
		String old = userTokens.remove(userId);
		if (old != null) {
			tokens.remove(old);
		}
		String token = randomHex(16);
		tokens.put(token, userId);
		userTokens.put(userId, token);
		JSONObject user = users.get(userId);
		String portrait = url(request, user.getString("portraitPath"));
		return ok().put("resultCode", 1).put("tokenId", token).put("userId", userId).put("userName", user.getString("userName"))
				.put("portraitUrl", portrait).put("thumbPortraitUrl", portrait);
	}

	private Response getServer(Request request) throws JSONException {
		JSONObject servers = seed.getJSONObject("servers");
		String name = request.param("name");
		if (!servers.has(name)) {
			return Response.json(error(10006, "没有这个服务器"));
		}
		return Response.json(ok().put("url", servers.getString(name).replace("{port}", String.valueOf(port))));
	}

	private Response updateXml() throws JSONException {
		JSONObject update = seed.getJSONObject("update");
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n<AppName>" + update.getString("appName")
				+ "</AppName>\n<VersionCode>" + update.getInt("versionCode") + "</VersionCode>\n<VersionName>"
				+ update.getString("versionName") + "</VersionName>\n<Desc>" + update.getString("desc") + "</Desc>\n</update>\n";
		return Response.bytes(xml.getBytes(StandardCharsets.UTF_8), "text/xml;charset=UTF-8");
	}

	// ---- assignments ----

	private JSONObject getAssignList(Request request, String userId) throws JSONException {
		String classId = request.param("classId");
		long endSeconds = Long.MAX_VALUE;
		try {
			endSeconds = Long.parseLong(request.param("endTime")) / 1000;
		} catch (NumberFormatException e) {
			// no upper bound
		}
		JSONArray list = new JSONArray();
		for (JSONObject assignment : assignments.values()) {
			JSONObject receiver = assignment.getJSONObject("receivers").optJSONObject(userId);
			long assignTime = startSeconds - assignment.getInt("hoursAgo") * 3600L;
			if (receiver == null || assignTime > endSeconds
					|| !(classId.isEmpty() || classId.equals("0") || classId.equals(assignment.getString("classId")))) {
				continue;
			}
			int finishIn = assignment.optInt("finishInHours");
			list.put(new JSONObject().put("fromUserId", assignment.getString("fromUserId"))
					.put("assignmentId", assignment.getString("assignmentId"))
					.put("assignmentName", assignment.getString("assignmentName"))
					.put("assignmentType", assignment.getString("assignmentType"))
					.put("createTime", String.valueOf(assignTime)).put("assignTime", String.valueOf(assignTime))
					.put("startTime", String.valueOf(assignTime))
					.put("finishTime", finishIn == 0 ? "0" : String.valueOf(startSeconds + finishIn * 3600L))
					.put("classId", assignment.getString("classId")).put("subjectId", assignment.optString("subjectId", "0"))
					.put("textId", "0").put("chapterId", "0").put("sectionId", "0")
					.put("statusId", receiver.getString("statusId"))
					.put("beginAnswerTime", receiver.optString("beginAnswerTime", seconds(receiver, "answeredHoursAgo")))
					.put("endAnswerTime", receiver.optString("endAnswerTime", seconds(receiver, "answeredHoursAgo")))
					.put("beginSendbackTime", seconds(receiver, "reviewedHoursAgo"))
					.put("endSendBackTime", seconds(receiver, "reviewedHoursAgo"))
					.put("beginSubmitTime", receiver.optString("beginSubmitTime", seconds(receiver, "answeredHoursAgo")))
					.put("endSubmitTime", receiver.optString("endSubmitTime", seconds(receiver, "answeredHoursAgo")))
					.put("studentScore", receiver.optString("studentScore", "0"))
					.put("assignmentZipSize", sizeText(assignment.getInt("zipSize")))
					.put("limitTime", assignment.optString("limitTime", "0")).put("cycleCount", receiver.optString("cycleCount", "0")));
		}
		return ok().put("assignList", list);
	}

	private String seconds(JSONObject holder, String hoursAgoKey) {
		return holder.has(hoursAgoKey) ? String.valueOf(startSeconds - holder.optInt(hoursAgoKey) * 3600L) : "0";
	}

	private JSONObject receiver(Request request, String userId) throws JSONException {
		JSONObject assignment = assignments.get(request.param("assignmentId"));
		return assignment == null ? null : assignment.getJSONObject("receivers").optJSONObject(userId);
	}

	/** Zip of A.json (questionList, resourceList) plus &lt;qid&gt;/&lt;qid&gt;.html and &lt;qid&gt;/&lt;resourceId&gt;.&lt;suffix&gt;. */
	private byte[] buildQuestionZip(JSONObject assignment) throws JSONException, IOException {
		JSONArray questionList = new JSONArray();
		JSONArray resourceList = new JSONArray();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (JSONObject question : list(assignment.getJSONArray("questions"))) {
				String questionId = question.getString("questionId");
				questionList.put(new JSONObject().put("questionId", questionId));
				putEntry(zip, questionId + "/" + questionId + ".html", question.getString("html").getBytes(StandardCharsets.UTF_8));
				int number = 0;
				for (JSONObject resource : list(question.getJSONArray("resources"))) {
					String filePath = questionId + "/" + resource.getString("resourceId") + "." + resource.getString("fileSuffix");
					resourceList.put(new JSONObject().put("resourceId", resource.getString("resourceId")).put("questionId", questionId)
							.put("resourceName", resource.getString("resourceName")).put("filePath", filePath)
							.put("fileSuffix", resource.getString("fileSuffix")).put("resourceNum", String.valueOf(++number)));
					putEntry(zip, filePath, blob(resource.getString("blob")));
				}
			}
			putEntry(zip, assignment.getString("assignmentId") + ".json", new JSONObject().put("questionList", questionList)
					.put("resourceList", resourceList).toString().getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	private Response downloadQuestionZip(Request request, String userId) throws Exception {
		JSONObject receiver = receiver(request, userId);
		if (receiver == null) {
			return Response.status(404, "no such assignment");
		}
		if (receiver.getString("statusId").equals("0")) {
			receiver.put("statusId", "1");
		}
		return zipResponse(buildQuestionZip(assignments.get(request.param("assignmentId"))));
	}

	/**
	 * The stored answer zip (or the seeded answers) with the teacher's review items added (isPiGai "1").
	 * getFull=1 carries every file, getFull=0 only A.json and the teacher's files.
	 */
	private Response downloadAnswerZip(Request request, String userId) throws Exception {
		JSONObject receiver = receiver(request, userId);
		if (receiver == null) {
			return Response.status(404, "no such assignment");
		}
		JSONObject assignment = assignments.get(request.param("assignmentId"));
		String assignmentId = assignment.getString("assignmentId");
		Map<String, byte[]> studentFiles = new LinkedHashMap<String, byte[]>();
		Map<String, byte[]> teacherFiles = new LinkedHashMap<String, byte[]>();
		JSONObject answer;
		byte[] stored = answerZips.get(assignmentId + "|" + userId);
		if (stored != null) {
			studentFiles = unzip(stored);
			answer = new JSONObject(new String(studentFiles.remove(assignmentId + ".json"), StandardCharsets.UTF_8));
		} else {
			answer = new JSONObject().put("beginAnswerTime", seconds(receiver, "answeredHoursAgo"))
					.put("endAnswerTime", seconds(receiver, "answeredHoursAgo")).put("answerList", new JSONArray());
			JSONObject seeded = receiver.optJSONObject("answers");
			for (JSONObject question : list(assignment.getJSONArray("questions"))) {
				String questionId = question.getString("questionId");
				JSONObject entry = new JSONObject().put("questionId", questionId).put("studentScore", "0")
						.put("answerItemList", new JSONArray());
				answer.getJSONArray("answerList").put(entry);
				if (seeded != null && seeded.has(questionId)) {
					addItems(entry, seeded.getJSONArray(questionId), "0", seconds(receiver, "answeredHoursAgo"), studentFiles);
				}
			}
		}
		answer.put("assignmentId", assignmentId).put("classId", assignment.getString("classId")).put("studentId", userId);
		JSONObject review = receiver.optJSONObject("review");
		if (review != null) {
			for (Iterator<String> ids = review.keys(); ids.hasNext();) {
				String questionId = ids.next();
				JSONObject entry = null;
				for (JSONObject candidate : list(answer.getJSONArray("answerList"))) {
					if (candidate.getString("questionId").equals(questionId)) {
						entry = candidate;
					}
				}
				if (entry == null) {
					entry = new JSONObject().put("questionId", questionId).put("answerItemList", new JSONArray());
					answer.getJSONArray("answerList").put(entry);
				}
				entry.put("studentScore", review.getJSONObject(questionId).optString("score", "0"));
				addItems(entry, review.getJSONObject(questionId).getJSONArray("items"), "1", seconds(receiver, "reviewedHoursAgo"),
						teacherFiles);
			}
		}
		String status = receiver.getString("statusId");
		if (status.equals("8")) {
			receiver.put("statusId", "9");
		} else if (status.equals("5")) {
			receiver.put("statusId", "4");
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			putEntry(zip, assignmentId + ".json", answer.toString().getBytes(StandardCharsets.UTF_8));
			if (request.param("getFull").equals("1")) {
				for (Map.Entry<String, byte[]> file : studentFiles.entrySet()) {
					if (!teacherFiles.containsKey(file.getKey())) {
						putEntry(zip, file.getKey(), file.getValue());
					}
				}
			}
			for (Map.Entry<String, byte[]> file : teacherFiles.entrySet()) {
				putEntry(zip, file.getKey(), file.getValue());
			}
		}
		return zipResponse(bytes.toByteArray());
	}

	/** Appends seeded items to an answerList entry; items already there (same type, text and side) are skipped. */
	private void addItems(JSONObject entry, JSONArray items, String isPiGai, String createTime, Map<String, byte[]> zipFiles)
			throws JSONException, IOException {
		JSONArray itemList = entry.getJSONArray("answerItemList");
		String questionId = entry.getString("questionId");
		for (JSONObject item : list(items)) {
			String text = item.has("file") ? questionId + "/" + item.getString("file") : item.getString("answerItem");
			if (item.has("file")) {
				zipFiles.put(text, blob(item.getString("blob")));
			}
			boolean present = false;
			for (JSONObject existing : list(itemList)) {
				present |= existing.optString("answerItem").equals(text) && existing.optString("isPiGai").equals(isPiGai);
			}
			if (!present) {
				itemList.put(new JSONObject().put("answerNum", String.valueOf(itemList.length() + 1))
						.put("answerType", item.getString("answerType")).put("answerItem", text).put("createTime", createTime)
						.put("isPiGai", isPiGai));
			}
		}
	}

	private JSONObject submitAnswerZip(Request request, String userId) throws JSONException {
		JSONObject receiver = receiver(request, userId);
		if (receiver == null) {
			return error(10006, "作业不存在");
		}
		String assignmentId = request.param("assignmentId");
		if (request.files.isEmpty()) {
			return error(10006, "没有收到答案包");
		}
		byte[] zip = request.files.values().iterator().next();
		JSONObject answer;
		try {
			answer = new JSONObject(new String(unzip(zip).get(assignmentId + ".json"), StandardCharsets.UTF_8));
			answer.getJSONArray("answerList");
		} catch (Exception e) {
			return error(10006, "答案包无效：" + assignmentId + ".json 缺少 answerList");
		}
		answerZips.put(assignmentId + "|" + userId, zip);
		String now = String.valueOf(System.currentTimeMillis() / 1000);
		receiver.put("statusId", "4").put("endSubmitTime", now);
		if (receiver.optString("beginSubmitTime", "0").equals("0")) {
			receiver.put("beginSubmitTime", now);
		}
		receiver.put("beginAnswerTime", answer.optString("beginAnswerTime", "0")).put("endAnswerTime", answer.optString("endAnswerTime", "0"));
		return ok();
	}

	private static Response zipResponse(byte[] zip) {
		return Response.bytes(zip, "application/zip");
	}

	private static void putEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(data);
		zip.closeEntry();
	}

	private static Map<String, byte[]> unzip(byte[] zip) throws IOException {
		Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
				if (!entry.isDirectory()) {
					entries.put(entry.getName().replace('\\', '/'), in.readAllBytes());
				}
			}
		}
		return entries;
	}

	// ---- library ----

	private JSONObject getCategories(Request request) throws JSONException {
		Map<String, JSONObject> cate2s = new LinkedHashMap<String, JSONObject>();
		for (JSONObject cate2 : list(seed.getJSONArray("categories"))) {
			if (cate2.getString("cate1Id").equals(request.param("cate1Id"))) {
				cate2s.put(cate2.getString("cate2Id"), new JSONObject().put("cate2Id", cate2.getString("cate2Id"))
						.put("cate2Name", cate2.getString("cate2Name")).put("cate3List", new JSONArray()));
			}
		}
		for (JSONObject cate3 : cate3s.values()) {
			JSONObject cate2 = cate2s.get(cate3.getString("cate2Id"));
			if (cate2 != null) {
				cate2.getJSONArray("cate3List").put(new JSONObject().put("cate3Id", cate3.getString("cate3Id"))
						.put("cate3Name", cate3.getString("cate3Name")));
			}
		}
		return ok().put("cate2List", new JSONArray(cate2s.values()));
	}

	/** cate1Id, cate2Id and cate3Id "0" (or absent) match all; ageCate "5" (or absent) matches all ages. */
	private JSONObject getLibraries(Request request, JSONObject user) throws JSONException {
		JSONArray list = new JSONArray();
		String age = request.param("ageCate");
		for (JSONObject library : libraries.values()) {
			boolean ageMatches = age.isEmpty() || age.equals("5") || contains(library.getJSONArray("ages"), age);
			if (ageMatches && matches(request, library, "cate1Id") && matches(request, library, "cate2Id")
					&& matches(request, library, "cate3Id")) {
				list.put(libraryItem(request, user, library));
			}
		}
		return ok().put("libraryList", list);
	}

	private static boolean matches(Request request, JSONObject library, String key) throws JSONException {
		String wanted = request.param(key);
		return wanted.isEmpty() || wanted.equals("0") || wanted.equals(library.getString(key));
	}

	private JSONObject libraryList(Request request, JSONObject user, JSONArray libIds) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = 0; i < libIds.length(); i++) {
			list.put(libraryItem(request, user, libraries.get(libIds.getString(i))));
		}
		return ok().put("libraryList", list);
	}

	private JSONObject libraryItem(Request request, JSONObject user, JSONObject library) throws JSONException {
		byte[] data = files.get(library.getString("path").substring("/files/".length()));
		return new JSONObject().put("libId", library.getString("libId")).put("libName", library.getString("libName"))
				.put("cate3Name", cate3s.get(library.getString("cate3Id")).getString("cate3Name"))
				.put("openTimes", String.valueOf(library.getInt("openTimes"))).put("fileMd5", md5(data))
				.put("fileSuffix", library.getString("fileSuffix"))
				.put("isFavoured", contains(user.getJSONArray("favourites"), library.getString("libId")) ? "1" : "0")
				.put("fileUrl", url(request, library.getString("path"))).put("fileSize", sizeText(data.length));
	}

	private JSONObject favourLibrary(Request request, JSONObject user) throws JSONException {
		String libId = request.param("libId");
		if (!libraries.containsKey(libId)) {
			return error(10006, "资源不存在");
		}
		JSONArray favourites = user.getJSONArray("favourites");
		remove(favourites, libId);
		if (request.param("isDeleted").equals("0")) {
			prepend(user, "favourites", libId);
		}
		return ok();
	}

	private Response downloadLibraryFile(Request request, JSONObject user) throws JSONException {
		JSONObject library = libraries.get(request.param("libId"));
		if (library == null) {
			return Response.status(404, "no such library file");
		}
		remove(user.getJSONArray("downloads"), library.getString("libId"));
		prepend(user, "downloads", library.getString("libId"));
		library.put("openTimes", library.getInt("openTimes") + 1);
		String path = library.getString("path");
		Response response = Response.bytes(files.get(path.substring("/files/".length())), contentType(path));
		response.headers.put("Content-Disposition", "attachment;filename=" + path.substring(path.lastIndexOf('/') + 1));
		return response;
	}

	/** The parents' notification page that the notice web view opens: the notices (assignmentType 4) the user receives. */
	private Response notificationPage(Request request) throws JSONException {
		String userId = tokens.get(request.param("tokenId"));
		if (userId == null) {
			return Response.status(401, "登录已失效，请重新登录");
		}
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>通知</title></head><body>");
		for (JSONObject assignment : assignments.values()) {
			if (assignment.getString("assignmentType").equals("4") && assignment.getJSONObject("receivers").has(userId)) {
				html.append("<h3>").append(assignment.getString("assignmentName")).append("</h3>");
			}
		}
		html.append("<a href=\"javascript:myjsAndroid.jsFunction()\">关闭</a></body></html>");
		return Response.bytes(html.toString().getBytes(StandardCharsets.UTF_8), "text/html;charset=UTF-8");
	}

	private JSONObject hotTopics() throws JSONException {
		List<Map.Entry<String, Integer>> sorted = new ArrayList<Map.Entry<String, Integer>>(topics.entrySet());
		sorted.sort((a, b) -> b.getValue() - a.getValue());
		JSONArray list = new JSONArray();
		for (int i = 0; i < sorted.size() && i < 10; i++) {
			list.put(new JSONObject().put("topicName", sorted.get(i).getKey()).put("count", sorted.get(i).getValue().intValue()));
		}
		return ok().put("topicList", list);
	}

	/** topicName arrives URL-encoded by the client before the form encoding, so it is decoded once more here. */
	private JSONObject search(Request request, JSONObject user) throws JSONException {
		String topic = StubServer.decode(request.param("topicName")).trim();
		int begin = 0;
		try {
			begin = Math.max(0, Integer.parseInt(request.param("limitBegin")));
		} catch (NumberFormatException e) {
			// from the start
		}
		if (topic.isEmpty()) {
			return error(10006, "请输入搜索内容");
		}
		if (begin == 0) {
			topics.put(topic, topics.getOrDefault(topic, 0) + 1);
		}
		String needle = topic.toLowerCase(Locale.ROOT);
		JSONArray cate3List = new JSONArray();
		for (JSONObject cate3 : cate3s.values()) {
			if (cate3.getString("cate3Name").toLowerCase(Locale.ROOT).contains(needle)) {
				int count = 0;
				for (JSONObject library : libraries.values()) {
					count += library.getString("cate3Id").equals(cate3.getString("cate3Id")) ? 1 : 0;
				}
				cate3List.put(new JSONObject().put("cate3Id", cate3.getString("cate3Id")).put("cate3Name", cate3.getString("cate3Name"))
						.put("libraryCount", count));
			}
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject library : libraries.values()) {
			String cate3Name = cate3s.get(library.getString("cate3Id")).getString("cate3Name");
			if ((library.getString("libName") + " " + cate3Name).toLowerCase(Locale.ROOT).contains(needle)) {
				found.add(library);
			}
		}
		JSONArray list = new JSONArray();
		for (int i = begin; i < found.size() && i < begin + 10; i++) {
			list.put(libraryItem(request, user, found.get(i)));
		}
		return ok().put("cate3List", cate3List).put("libraryList", list);
	}

	// ---- class feed ----

	/**
	 * Newest first, filtered by class ("0" = all the user's classes) and messageType ("-1" = all). Page 0 starts at the
	 * top; a later page leaves out the ids in existMessageIdList and takes the next pageSize, or, without that list,
	 * skips pageIndex * pageSize. "Mine" lists the user's own messages and those about the user (forUserIds).
	 */
	private JSONObject feed(Request request, JSONObject user, boolean mine) throws JSONException {
		String userId = user.getString("userId");
		String classId = request.param("classId");
		String type = request.param("messageType");
		int pageIndex = parseInt(request.param("pageIndex"), 0);
		int pageSize = parseInt(request.param("pageSize"), 10);
		List<String> exist = new ArrayList<String>();
		for (String id : request.param("existMessageIdList").split(",")) {
			if (!id.trim().isEmpty()) {
				exist.add(id.trim());
			}
		}
		List<JSONObject> selected = new ArrayList<JSONObject>();
		for (JSONObject message : messages) {
			boolean classMatches = classId.isEmpty() || classId.equals("0")
					? mine || contains(user.getJSONArray("classIds"), message.getString("classId"))
					: classId.equals(message.getString("classId"));
			boolean typeMatches = type.isEmpty() || type.equals("-1") || type.equals(message.getString("messageType"));
			boolean mineMatches = !mine || message.getString("creatorId").equals(userId)
					|| (message.has("forUserIds") && contains(message.getJSONArray("forUserIds"), userId));
			if (classMatches && typeMatches && mineMatches) {
				selected.add(message);
			}
		}
		selected.sort((a, b) -> Long.compare(b.optLong("createdAt"), a.optLong("createdAt")));
		int skip = 0;
		if (pageIndex > 0 && !exist.isEmpty()) {
			selected.removeIf(message -> exist.contains(message.optString("messageId")));
		} else {
			skip = pageIndex * pageSize;
		}
		JSONArray list = new JSONArray();
		for (int i = skip; i < selected.size() && i < skip + pageSize; i++) {
			list.put(messageItem(request, selected.get(i), userId));
		}
		return ok().put("classId", classId).put("userId", userId).put("clsMsgInfoList", list);
	}

	private JSONObject messageItem(Request request, JSONObject message, String viewerId) throws JSONException {
		JSONObject creator = users.get(message.getString("creatorId"));
		JSONArray images = new JSONArray();
		JSONArray paths = message.getJSONArray("images");
		for (int i = 0; i < paths.length(); i++) {
			String imageUrl = url(request, paths.getString(i));
			images.put(new JSONObject().put("imageNum", i + 1).put("thumbImagePath", imageUrl).put("imagePath", imageUrl));
		}
		JSONArray favours = new JSONArray();
		JSONArray favourIds = message.getJSONArray("favours");
		for (int i = 0; i < favourIds.length(); i++) {
			favours.put(new JSONObject().put("favourUserId", favourIds.getString(i)).put("favourUserName", userName(favourIds.getString(i))));
		}
		JSONArray comments = new JSONArray();
		for (JSONObject comment : list(message.getJSONArray("comments"))) {
			String target = comment.optString("targetUserId", "0");
			comments.put(new JSONObject().put("commentUserId", comment.getString("userId"))
					.put("commentUserName", userName(comment.getString("userId"))).put("comment", comment.getString("comment"))
					.put("targetUserId", target).put("targetUserName", target.equals("0") ? "" : userName(target))
					.put("messageCommentId", comment.getString("messageCommentId")));
		}
		return new JSONObject().put("messageId", message.getString("messageId")).put("messageType", message.getString("messageType"))
				.put("creatorId", creator.getString("userId")).put("creatorName", creator.getString("userName"))
				.put("creatorPortraitUrl", url(request, creator.getString("portraitPath")))
				.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(message.getLong("createdAt") * 1000)))
				.put("content", message.getString("content"))
				.put("hasBeenFavoured", contains(favourIds, viewerId) ? "1" : "0")
				.put("imageList", images).put("favourList", favours).put("commentList", comments);
	}

	private JSONObject findMessage(String messageId) throws JSONException {
		for (JSONObject message : messages) {
			if (message.getString("messageId").equals(messageId)) {
				return message;
			}
		}
		return null;
	}

	private JSONObject favourMessage(Request request, String userId, boolean favour) throws JSONException {
		JSONObject message = findMessage(request.param("messageId"));
		if (message == null) {
			return error(10006, "消息不存在");
		}
		remove(message.getJSONArray("favours"), userId);
		if (favour) {
			message.getJSONArray("favours").put(userId);
		}
		return ok();
	}

	/** The client URL-encodes the comment itself before the form encoding, so it is decoded once more here. */
	private JSONObject commentMessage(Request request, String userId) throws JSONException {
		JSONObject message = findMessage(request.param("messageId"));
		String comment = StubServer.decode(request.param("comment")).trim();
		if (message == null || comment.isEmpty()) {
			return error(10006, message == null ? "消息不存在" : "评论内容为空");
		}
		String target = request.param("targetUserId");
		String commentId = newId();
		message.getJSONArray("comments").put(new JSONObject().put("messageCommentId", commentId).put("userId", userId)
				.put("comment", comment).put("targetUserId", users.containsKey(target) ? target : "0"));
		return ok().put("messageCommentId", commentId);
	}

	private JSONObject deleteMessage(Request request, String userId) throws JSONException {
		JSONObject message = findMessage(request.param("messageId"));
		if (message == null || !message.getString("creatorId").equals(userId)) {
			return error(10006, message == null ? "消息不存在" : "只能删除自己发布的消息");
		}
		messages.remove(message);
		return ok();
	}

	private JSONObject deleteComment(Request request, String userId) throws JSONException {
		for (JSONObject message : messages) {
			JSONArray comments = message.getJSONArray("comments");
			for (int i = 0; i < comments.length(); i++) {
				JSONObject comment = comments.getJSONObject(i);
				if (comment.getString("messageCommentId").equals(request.param("messageCommentId"))) {
					if (!comment.getString("userId").equals(userId) && !message.getString("creatorId").equals(userId)) {
						return error(10006, "只能删除自己的评论");
					}
					comments.remove(i);
					return ok();
				}
			}
		}
		return error(10006, "评论不存在");
	}

	/** The upload is items.zip: msg.json {type, content, imageSize, classId} and the images 1.png .. N.png. */
	private JSONObject sendMessage(Request request, JSONObject user) throws JSONException, IOException {
		if (request.files.isEmpty()) {
			return error(10006, "没有收到消息包");
		}
		Map<String, byte[]> items = unzip(request.files.values().iterator().next());
		byte[] msgJson = items.get("msg.json");
		if (msgJson == null) {
			return error(10006, "消息包缺少 msg.json");
		}
		JSONObject msg = new JSONObject(new String(msgJson, StandardCharsets.UTF_8));
		String content = msg.optString("content", "").trim();
		int imageSize = msg.optInt("imageSize", 0);
		if (content.isEmpty() && imageSize == 0) {
			return error(10006, "消息内容为空");
		}
		String classId = msg.optString("classId", "0");
		JSONArray classIds = user.getJSONArray("classIds");
		if (classId.equals("0") || !contains(classIds, classId)) {
			classId = classIds.length() > 0 ? classIds.getString(0) : "0";
		}
		String messageId = newId();
		JSONArray images = new JSONArray();
		for (int i = 1; i <= imageSize; i++) {
			byte[] image = items.get(i + ".png");
			if (image != null) {
				images.put(storeFile("sns/" + messageId + "/" + i + ".png", image));
			}
		}
		messages.add(new JSONObject().put("messageId", messageId).put("classId", classId).put("creatorId", user.getString("userId"))
				.put("messageType", String.valueOf(msg.optInt("type", 0))).put("content", content)
				.put("createdAt", System.currentTimeMillis() / 1000).put("images", images).put("favours", new JSONArray())
				.put("comments", new JSONArray()));
		return ok();
	}

	// ---- account ----

	private static final String[] INFO_KEYS = {"mainPhone", "birthDay", "fatherPhone", "motherPhone", "fFatherPhone", "fMotherPhone",
			"mFatherPhone", "mMotherPhone", "other"};

	private JSONObject personalInfo(JSONObject user) throws JSONException {
		JSONObject reply = ok().put("cellPhone", user.optString("cellPhone", ""));
		for (String key : INFO_KEYS) {
			reply.put(key, user.getJSONObject("info").optString(key, ""));
		}
		return reply;
	}

	/** Only the keys sent are changed; each value comes URL-encoded by the client, so it is decoded once more. */
	private JSONObject saveUserInfo(Request request, JSONObject user) throws JSONException {
		String userId = StubServer.decode(request.param("userId"));
		if (!userId.isEmpty() && !userId.equals(user.getString("userId"))) {
			return error(10006, "用户不匹配");
		}
		JSONObject info = user.getJSONObject("info");
		for (String key : INFO_KEYS) {
			if (request.params.containsKey(key)) {
				info.put(key, StubServer.decode(request.param(key)).trim());
			}
		}
		return ok();
	}

	private JSONObject submitPortrait(Request request, JSONObject user) throws JSONException {
		if (request.files.isEmpty()) {
			return error(10006, "没有收到头像文件");
		}
		String path = storeFile("portrait/" + user.getString("userId") + "_" + newId() + ".jpg", request.files.values().iterator().next());
		user.put("portraitPath", path);
		return ok().put("portraitUrl", url(request, path));
	}

	/** changePwdResult: 0 changed, 1 wrong old password, 2 the new passwords differ (or are empty). */
	private JSONObject changePassword(Request request, String userId) throws JSONException {
		JSONObject account = accountOf(userId);
		if (account == null) {
			return error(10006, "账号不存在");
		}
		int result;
		if (!account.getString("password").equals(request.param("oldPwd"))) {
			result = 1;
		} else if (request.param("newPwd1").isEmpty() || !request.param("newPwd1").equals(request.param("newPwd2"))) {
			result = 2;
		} else {
			account.put("password", request.param("newPwd1"));
			result = 0;
		}
		return ok().put("changePwdResult", result);
	}

	private JSONObject accountOf(String userId) throws JSONException {
		for (JSONObject account : accounts.values()) {
			if (contains(account.getJSONArray("userIds"), userId)) {
				return account;
			}
		}
		return null;
	}

	/** "Sends" a six-digit code by printing it; unbinding needs the number that is bound now. */
	private JSONObject sendCheckCode(Request request, JSONObject user, String kind) throws JSONException {
		String phone = request.param("phone");
		if (!phone.matches("1\\d{10}") || (kind.equals("unbind") && !phone.equals(user.optString("cellPhone")))) {
			return error(10002, "手机号码错误");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		checkCodes.put(user.getString("userId") + "|" + kind + "|" + phone, code);
		StubServer.log("check code for " + phone + " (" + kind + ", user " + user.getString("userId") + "): " + code);
		return ok();
	}

	/** A matching code binds the number (bind) or releases the bound one (unbind). */
	private JSONObject checkCode(Request request, JSONObject user, String kind) throws JSONException {
		String key = user.getString("userId") + "|" + kind + "|" + request.param("phone");
		String code = checkCodes.get(key);
		if (code == null || !code.equals(request.param("checkCode"))) {
			return error(10002, "验证码错误");
		}
		checkCodes.remove(key);
		user.put("cellPhone", kind.equals("bind") ? request.param("phone") : "");
		return ok();
	}

	private JSONObject cardList(JSONObject user) throws JSONException {
		return ok().put("cardList", user.getJSONArray("cards"));
	}

	private JSONObject bindCard(Request request, JSONObject user) throws JSONException {
		String cardId = request.param("cardId");
		String role = request.param("role");
		if (!cardId.matches("\\d{1,10}") || !role.matches("[1-7]")) {
			return error(10006, cardId.matches("\\d{1,10}") ? "请选择角色" : "卡号无效");
		}
		for (JSONObject other : users.values()) {
			for (JSONObject card : list(other.getJSONArray("cards"))) {
				if (card.getString("cardId").equals(cardId)) {
					return error(10006, "该卡已被绑定");
				}
			}
		}
		user.getJSONArray("cards").put(new JSONObject().put("cardId", cardId).put("role", role));
		return ok();
	}

	private JSONObject updateCard(Request request, JSONObject user, boolean unbind) throws JSONException {
		JSONArray cards = user.getJSONArray("cards");
		for (int i = 0; i < cards.length(); i++) {
			JSONObject card = cards.getJSONObject(i);
			if (card.getString("cardId").equals(request.param("cardId"))) {
				if (unbind) {
					cards.remove(i);
				} else if (request.param("role").matches("[1-7]")) {
					card.put("role", request.param("role"));
				} else {
					return error(10006, "请选择角色");
				}
				return ok();
			}
		}
		return error(10006, "该卡未绑定到当前用户");
	}

	// ---- helpers ----

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("errorCode", 0);
	}

	private static JSONObject error(int code, String message) throws JSONException {
		return new JSONObject().put("errorCode", code).put("errorMsg", message);
	}

	private static List<JSONObject> list(JSONArray array) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			items.add(array.getJSONObject(i));
		}
		return items;
	}

	private static boolean contains(JSONArray array, String value) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			if (array.getString(i).equals(value)) {
				return true;
			}
		}
		return false;
	}

	private static void remove(JSONArray array, String value) throws JSONException {
		for (int i = array.length() - 1; i >= 0; i--) {
			if (array.getString(i).equals(value)) {
				array.remove(i);
			}
		}
	}

	private static void prepend(JSONObject holder, String key, String value) throws JSONException {
		JSONArray array = new JSONArray().put(value);
		JSONArray old = holder.getJSONArray(key);
		for (int i = 0; i < old.length(); i++) {
			array.put(old.getString(i));
		}
		holder.put(key, array);
	}

	private String userName(String userId) throws JSONException {
		JSONObject user = users.get(userId);
		return user == null ? "" : user.getString("userName");
	}

	/** Absolute URL on the host the client used; "" stays "". */
	private static String url(Request request, String path) {
		return path.isEmpty() ? "" : request.base + path;
	}

	private static int parseInt(String text, int fallback) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private String randomHex(int bytes) {
		byte[] data = new byte[bytes];
		random.nextBytes(data);
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	private String newSessionId() {
		return randomHex(16).toUpperCase(Locale.ROOT);
	}

	private static String md5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			return "";
		}
	}

	private static String sizeText(long bytes) {
		return bytes < 1024 * 1024 ? String.format(Locale.ROOT, "%.1fKB", bytes / 1024.0)
				: String.format(Locale.ROOT, "%.2fMB", bytes / 1024.0 / 1024.0);
	}

	private static String contentType(String path) {
		String name = path.toLowerCase(Locale.ROOT);
		if (name.endsWith(".png")) {
			return "image/png";
		}
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (name.endsWith(".html")) {
			return "text/html;charset=UTF-8";
		}
		if (name.endsWith(".txt")) {
			return "text/plain;charset=UTF-8";
		}
		return "application/octet-stream";
	}
}
