/*
 * Backs a list of assignments. Each row compares the server copy of an assignment with the copy
 * stored in the local database. That comparison picks a status label, a row state kept in
 * selectedIndex, and whether a download button, an open button or a circular progress ring is
 * shown. A download tap starts a new thread running LoadTask, and the archive methods fetch a zip
 * over HTTP through downloadFile, unzip it and pass the unpacked JSON to importAnswers or
 * importQuestions, which rewrite the matching database rows. Progress travels two ways: as KeyTag
 * counts in MyApplication's shared pending list, which getView reads when rows are redrawn, and as
 * messages sent to the caller's Handler. openAssignment later reads the stored status, advances it
 * and launches AnswerActivity in answering mode (0) or read-only mode (1).
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.common.ZipUtils;
import com.lornero.xmf.xmfp100.dao.DaoManager;
import com.lornero.xmf.xmfp100.model.Assignment;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.AnswerRecord;
import com.lornero.xmf.xmfp100.model.AttachmentItem;
import com.lornero.xmf.xmfp100.model.KeyTag;
import com.lornero.xmf.xmfp100.model.Question;
import com.lornero.xmf.xmfp100.model.QuestionRecord;
import com.lornero.xmf.xmfp100.ui.AnswerActivity;
import com.lornero.xmf.xmfp100.ui.widget.CircleProgress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentAdapter extends BaseAdapter {

	private static final String TAG = "xmfp100-"
			+ AssignmentAdapter.class.getSimpleName();

	/**
	 * Used for layout inflation, strings, colours, toasts and starting AnswerActivity.
	 */
	Context context;

	/**
	 * The adapter's own copy of the rows, holding Assignment objects. The constructor and
	 * updateAssignments copy elements in, so later changes to the caller's list do not show until
	 * updateAssignments is called.
	 */
	private List assignments;

	/**
	 * Session singleton. openAssignment stores the assignment here before opening a row whose
	 * selectedIndex is 6.
	 */
	AssignmentSession dataManager;

	/**
	 * Receives message 5, which carries mainProgress and the tag, for each read during a download,
	 * and message 14 when free storage is judged too small. downloadFile sends both from the
	 * download thread.
	 */
	Handler handler;
	/**
	 * DownloadClickListener compares this with 5 before starting another download; the constructor
	 * sets it to 0.
	 */
	int downloadingCount;

	public AssignmentAdapter(Context context, List list, Handler handler) {
		this.context = context;
		assignments = new ArrayList(list);
		this.dataManager = AssignmentSession.getInstance();
		this.handler = handler;
		downloadingCount = 0;
	}

	/**
	 * Maps a status code and cycle count to a label. Statuses 0–1 give "NEW". Statuses 2–3 give
	 * processing in cycle 0 and sendback once cycleCount is above 0. Statuses 4–7 give submitted,
	 * 8–9 give sendback and 10 gives finished. Any other value gives an empty string, which
	 * getView colours red. For example, status 3 with cycleCount 2 yields the sendback text.
	 */
	private String getStatusText(int status, int cycleCount) {
		String text = "";
		if ((status == 0) || (status == 1)) {
			text = "NEW";
		} else if (((status == 2) || (status == 3)) && (cycleCount == 0)) {
			text = context.getString(R.string.processing);
		} else if ((status == 4) || ((status >= 5) && (status <= 7))) {
			text = context.getString(R.string.answer_submitted);
		} else if ((status == 8) || (status == 9)
				|| (((status == 2) || (status == 3)) && (cycleCount > 0))) {
			text = context.getString(R.string.sendback);
		} else if (status == 10) {
			text = context.getString(R.string.finished);
		}
		return text;
	}

	/**
	 * 下载完整答案包并导入到数据库中
	 * 
	 */
	final boolean downloadAnswerArchive(String tokenId,
			Assignment assignment, int modeProgress, String tag) {
		String assignmentId = assignment.getAssignmentId();
		String classId = assignment.getClassId();
		// getFull=1 asks for the full answer archive, whereas downloadAnswerPackage sends
		// getFull=0. The zip is saved in the answer directory as <assignmentId>.zip.
		String downloadUrl = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/StudentAssignment.action?"
				+ "downloadAnswerZip" + "&tokenId=" + tokenId + "&assignmentId="
				+ assignmentId + "&classId=" + classId + "&getFull=1";
		String fileSavePath = ImageUtils.getAnswerDir(assignment.getUserId(),
				assignmentId) + File.separator + assignmentId + ".zip";
		try {
			// modeProgress picks which band of the 0–100 range this download fills, as laid out in
			// downloadFile.
			boolean downloadOK = downloadFile(downloadUrl, fileSavePath,
					modeProgress, tag);
			if (downloadOK) {
				String unzipFolder = ImageUtils.getAnswerDir(
						assignment.getUserId(), assignmentId)
						+ File.separator + assignmentId;
				File zipFile = new File(fileSavePath);
				// Unpacks next to the zip into a folder named after the assignment. importAnswers
				// then reads <assignmentId>.json from that folder.
				ZipUtils.unzipFile(zipFile, unzipFolder);
				File unzipFolderFile = new File(unzipFolder);
				// Import runs only when both the zip and the unpacked folder exist. Otherwise, or
				// on a zip or I/O error, the method falls through to false.
				if (zipFile.exists() && unzipFolderFile.exists()) {
					return importAnswers(assignment,
							ImageUtils.getAnswerDir(assignment.getUserId(),
									assignmentId)
									+ File.separator
									+ assignmentId);
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Fetches the compact answer archive (getFull=0) as <assignmentId>_c.zip and unpacks it into a
	 * separate _c folder. ImageUtils.copyFolder then copies that folder onto the <assignmentId>
	 * folder, the same one downloadAnswerArchive fills, and the answers are imported from there.
	 * It returns false if the download fails, either path is missing, or a zip or I/O error
	 * occurs.
	 */
	final boolean downloadAnswerPackage(String tokenId,
			Assignment assignment, String tag) {
		String assignmentId = assignment.getAssignmentId();
		String classId = assignment.getClassId();
		String compactedDownloadUrl = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/StudentAssignment.action?"
				+ "downloadAnswerZip" + "&tokenId=" + tokenId + "&assignmentId="
				+ assignmentId + "&classId=" + classId + "&getFull=0";
		String compactedfileSavePath = ImageUtils.getAnswerDir(
				assignment.getUserId(), assignmentId) + File.separator
				+ assignmentId + "_c.zip";
		try {
			// Mode 2 maps this download to the whole 0–100 range.
			boolean downloadCompactedAnswerOK = downloadFile(
					compactedDownloadUrl, compactedfileSavePath, 2, tag);
			if (downloadCompactedAnswerOK) {
				String unZippedCompactFolderPath = ImageUtils.getAnswerDir(
						assignment.getUserId(), assignmentId)
						+ File.separator + assignmentId + "_c";
				String toCompactFolderPath = ImageUtils.getAnswerDir(
						assignment.getUserId(), assignmentId)
						+ File.separator + assignmentId;
				File zipFile = new File(compactedfileSavePath);
				ZipUtils.unzipFile(zipFile, unZippedCompactFolderPath);
				File unzipFolderFile = new File(unZippedCompactFolderPath);
				if (zipFile.exists() && unzipFolderFile.exists()) {
					ImageUtils.copyFolder(unZippedCompactFolderPath,
							toCompactFolderPath);
					return importAnswers(assignment, ImageUtils.getAnswerDir(
							assignment.getUserId(), assignmentId)
							+ File.separator + assignmentId);
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 下载文件的通用格式接口，用于下载题目答案
	 * 
	 */
	private boolean downloadFile(String url, String saveDestPath,
			int modeProgress, String tag) {
		// Stays false unless the read loop finishes with the target file present. Any exception
		// while connecting, reading or writing is printed and leaves it false.
		boolean downloadOk = false;
		// When external storage is not mounted, nothing is fetched and false is returned without
		// any handler message.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Log.d(TAG, "sdcard is not ready");
		} else {
			File saveFile = new File(saveDestPath);
			File parentFile = saveFile.getParentFile();
			// Creates the folder chain first, because FileOutputStream cannot create a file whose
			// parent folder is missing.
			if (!parentFile.exists()) {
				parentFile.mkdirs();
			}
			HttpURLConnection conn = null;
			InputStream inputStream = null;
			FileOutputStream fileOutputStream = null;
			int readLen = 0;
			int fileLength = 0;
			int currLen = 0;
			int mainProgress = 0;
			try {
				URL u = new URL(url);
				conn = (HttpURLConnection) u.openConnection();
				// Both timeouts are 30 seconds. A timeout throws an exception, which the catch
				// below turns into a false result.
				conn.setReadTimeout(30 * 1000);
				conn.setConnectTimeout(30 * 1000);
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);
				// A POST request whose parameters all travel in the query string; no body is
				// written.
				conn.setRequestMethod("POST");
				conn.connect();
				// getContentLength returns -1 when the server sends no length header.
				fileLength = conn.getContentLength();
				Log.d(TAG, "fileLength:" + fileLength);
				long freeSize = ImageUtils.getSdcardAvailableSize();
				// The free size reported by ImageUtils, multiplied by three, is compared with the
				// content length in megabytes. For example, a 31457280-byte archive is 30 MB and
				// is refused when freeSize is 9, because 27 < 30. On refusal, message 14 goes to
				// the handler and false is returned; the finally block still runs.
				if (freeSize * 3L < (1.0f * fileLength / 1024 / 1024)) {
					// 存储空间不足
					inputStream = null;
					Message msg = new Message();
					msg.what = 14;
					handler.sendMessage(msg);
					return false;
				} else {
					inputStream = conn.getInputStream();
					fileOutputStream = new FileOutputStream(saveFile);
					byte[] buffer = new byte[4 * 1024];
					// Shared list of pending downloads. After each chunk, the entry equal to
					// KeyTag(tag) gets the current progress as its count, and getView reads that
					// count when the row is redrawn.
					List pendingList = MyApplication.getPendingList();
					KeyTag target = new KeyTag(tag);
					while ((readLen = inputStream.read(buffer, 0,
							buffer.length)) != -1) {
						fileOutputStream.write(buffer, 0, readLen);
						currLen += readLen;
						// modeProgress chooses the band: 0 maps to 0–50, 1 to 50–100 and 2 to
						// 0–100. With 512 of 1024 bytes read, mode 0 gives 25, mode 1 gives 75 and
						// mode 2 gives 50. Any other mode leaves mainProgress at 0.
						switch (modeProgress) {
						case 0:
							mainProgress = (int) (1.0 * currLen / fileLength
									* 100 / 2);
							break;
						case 1:
							mainProgress = (int) (1.0 * currLen / fileLength
									* 100 / 2) + 50;
							break;
						case 2:
							mainProgress = (int) (1.0 * currLen / fileLength * 100);
							break;
						}
						// Only the first matching entry is updated. If none matches, the handler
						// message is the only place the progress appears.
						Iterator iterator = pendingList.iterator();
						while (iterator.hasNext()) {
							KeyTag temp = (KeyTag) iterator.next();
							if (temp.equals(target)) {
								temp.setCount(mainProgress);
								break;
							}
						}
						// One message 5 is sent per read call, which returns up to 4 KB. It
						// carries the progress and the tag so the receiver can find the row; arg1
						// is always 0.
						Message msg = new Message();
						msg.what = 5;
						msg.arg1 = 0;
						Bundle bundle = new Bundle();
						bundle.putInt("mainProgress", mainProgress);
						bundle.putString("tag", tag);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
					fileOutputStream.flush();
				}
				// Reaching this check after the loop means the stream was opened and written, so
				// the file exists and the result becomes true.
				if (saveFile.exists()) {
					downloadOk = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early return on low space, disconnecting and
				// closing the output stream.
				if (conn != null) {
					conn.disconnect();
				}
				try {
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return downloadOk;
	}

	/**
	 * 导入下载答案到数据库中
	 * 
	 */
	private static boolean importAnswers(Assignment assignment, String filePath) {
		// Reads <filePath>/<assignmentId>.json using the id held before the JSON overwrites it. A
		// null or empty read returns false without touching the database.
		String answerJsonStr = ImageUtils.readFileToString(filePath
				+ File.separator + assignment.getAssignmentId() + ".json");
		if ((answerJsonStr == null) || (answerJsonStr.equals(""))) {
			return false;
		} else {
			try {
				// Status is changed before the row is rewritten: 8 becomes 9 and 5 becomes 4.
				// getView then pairs stored 9 with server 9–10, or stored 4 with server 4–7, to
				// show the open button. A non-numeric status id throws NumberFormatException,
				// which this method does not catch.
				if (Integer.parseInt(assignment.getStatusId()) == 8) {
					assignment.setStatusId("9");
				}
				if (Integer.parseInt(assignment.getStatusId()) == 5) {
					assignment.setStatusId("4");
				}
				JSONObject jsonObject = new JSONObject(answerJsonStr);
				// Assignment id, class id, student id and the answer window times come from the
				// JSON. They replace the values on the passed object, which the caller therefore
				// sees changed.
				assignment.setAssignmentId(jsonObject
						.getString("assignmentId"));
				assignment.setClassId(jsonObject
						.getString("classId"));
				assignment.setUserId(jsonObject
						.getString("studentId"));
				assignment.setBeginAnswerTime(jsonObject
						.getString("beginAnswerTime"));
				assignment.setEndAnswerTime(jsonObject
						.getString("endAnswerTime"));
				DaoManager dbHelper = MyApplication.getDbHelper();
				// The stored row for this assignment, user and class is deleted before the
				// adjusted object, with its new status and JSON times, is inserted.
				dbHelper.deleteAssignment(assignment.getAssignmentId(),
						assignment.getUserId(), assignment.getClassId());
				dbHelper.insertAssignment(assignment);
				JSONArray answerList = jsonObject
						.getJSONArray("answerList");
				List answerLists = new ArrayList();
				JSONObject answerJsonObject;
				QuestionRecord answerInfo;
				List answerItemList;
				// Each answerList entry becomes one QuestionRecord plus its AnswerRecord items.
				// The items are replaced in the database per question inside the loop, while the
				// QuestionRecords are collected and written together afterwards. A missing key
				// makes getString or getJSONArray throw JSONException, and the method returns
				// false.
				for (int i = 0; i < answerList.length(); i++) {
					answerJsonObject = answerList.getJSONObject(i);
					answerInfo = new QuestionRecord();
					answerInfo.setUserId(assignment.getUserId());
					answerInfo.setAssignmentId(assignment.getAssignmentId());
					answerInfo.setClassId(assignment.getClassId());
					answerInfo
							.setQuestionId(answerJsonObject
									.getString("questionId"));
					answerInfo
							.setStudentScore(answerJsonObject
									.getString("studentScore"));
					JSONArray answerItems = answerJsonObject
							.getJSONArray("answerItemList");
					answerItemList = new ArrayList();
					for (int j = 0; j < answerItems.length(); j++) {
						JSONObject answerItemObject = answerItems
								.getJSONObject(j);
						AnswerRecord answerItem = new AnswerRecord();
						answerItem.setUserId(assignment.getUserId());
						answerItem.setAssignmentId(assignment.getAssignmentId());
						answerItem.setClassId(assignment.getClassId());
						answerItem.setQuestionId(answerInfo.getQuestionId());
						answerItem
								.setAnswerNum(answerItemObject
										.getString("answerNum"));
						answerItem
								.setAnswerType(answerItemObject
										.getString("answerType"));
						answerItem
								.setAnswerItem(answerItemObject
										.getString("answerItem"));
						answerItem
								.setCreateTime(answerItemObject
										.getString("createTime"));
						answerItem
								.setIsPiGai(answerItemObject
										.getString("isPiGai"));
						answerItemList.add(answerItem);
					}
					answerLists.add(answerInfo);
					dbHelper.deleteAnswerItems(answerInfo.getQuestionId(),
							assignment.getAssignmentId(),
							assignment.getUserId());
					dbHelper.insertAnswerItems(answerItemList);
				}
				// The question-level records for this assignment and user are replaced with one
				// delete and one batch insert, after all answer items are stored.
				dbHelper.deleteAnswers(assignment.getAssignmentId(),
						assignment.getUserId());
				dbHelper.insertAnswerDetails(answerLists);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

	/**
	 * 下载题目包并导入到数据库中
	 * 
	 */
	final boolean downloadQuestionArchive(String tokenId,
			Assignment assignment, int modeProgress, String tag) {
		String assignmentId = assignment.getAssignmentId();
		String classId = assignment.getClassId();
		// This URL carries no getFull flag. The zip is saved under the original-files directory
		// rather than the answer directory and unpacks into a folder named after the assignment
		// next to it.
		String downloadUrl = MyApplication.getServerUrl()
				+ "/n_cloudmate/mobile/StudentAssignment.action?"
				+ "downloadQuestionZip" + "&tokenId=" + tokenId
				+ "&assignmentId=" + assignmentId + "&classId=" + classId;
		String fileSavePath = ImageUtils.getOriginalDir(assignment.getUserId(),
				assignmentId) + File.separator + assignmentId + ".zip";
		try {
			boolean downloadOK = downloadFile(downloadUrl, fileSavePath,
					modeProgress, tag);
			if (downloadOK) {
				String unzipFolder = ImageUtils.getOriginalDir(
						assignment.getUserId(), assignmentId)
						+ File.separator + assignmentId;
				File zipFile = new File(fileSavePath);
				ZipUtils.unzipFile(zipFile, unzipFolder);
				File unzipFolderFile = new File(unzipFolder);
				// As with the answer archives, import needs both the zip and the folder to exist.
				// Zip and I/O errors are printed and give false.
				if (zipFile.exists() && unzipFolderFile.exists()) {
					return importQuestions(assignment,
							ImageUtils.getOriginalDir(assignment.getUserId(),
									assignmentId)
									+ File.separator + assignmentId);
				}
			}
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 导入下载题目到数据库中
	 * 
	 */
	private static boolean importQuestions(Assignment assignment,
			String filePath) {
		String questionJsonStr = ImageUtils.readFileToString(filePath
				+ File.separator + assignment.getAssignmentId() + ".json");
		if ((questionJsonStr == null) || (questionJsonStr.equals(""))) {
			return false;
		} else {
			try {
				// Status 0 becomes 1 before the assignment row is replaced. getView pairs stored 1
				// with a server status of 1–3 to show the open button, and openAssignment starts
				// the first-open flow from status 1.
				if (Integer.parseInt(assignment.getStatusId()) == 0) {
					assignment.setStatusId("1");
				}
				DaoManager dbHelper = MyApplication.getDbHelper();
				dbHelper.deleteAssignment(assignment.getAssignmentId(),
						assignment.getUserId(), assignment.getClassId());
				dbHelper.insertAssignment(assignment);
				JSONObject jsonObject = new JSONObject(questionJsonStr);
				JSONArray questionList = jsonObject
						.getJSONArray("questionList");
				List questionLists = new ArrayList();
				// Each questionList entry stores only its questionId together with the assignment
				// and user ids. deleteQuestions and insertQuestions then replace the stored set.
				for (int i = 0; i < questionList.length(); i++) {
					JSONObject questionJsonObject = questionList
							.getJSONObject(i);
					Question question = new Question();
					question.setQuestionId(questionJsonObject
							.getString("questionId"));
					question.setAssignmentId(assignment.getAssignmentId());
					question.setUserId(assignment.getUserId());
					questionLists.add(question);
				}
				dbHelper.deleteQuestions(assignment.getAssignmentId(),
						assignment.getUserId());
				dbHelper.insertQuestions(questionLists);
				JSONArray resourceList = jsonObject
						.getJSONArray("resourceList");
				List attachments = new ArrayList();
				// Each resourceList entry becomes an AttachmentItem. resourceNum is the only
				// optional key and is left unset when absent; any other missing key throws
				// JSONException and the method returns false.
				for (int j = 0; j < resourceList.length(); j++) {
					JSONObject resourceJsonObject = resourceList
							.getJSONObject(j);
					AttachmentItem attachment = new AttachmentItem();
					attachment.setResourceId(resourceJsonObject
							.getString("resourceId"));
					attachment.setQuestionId(resourceJsonObject
							.getString("questionId"));
					attachment.setAssignmentId(assignment.getAssignmentId());
					attachment.setUserId(assignment.getUserId());
					attachment
							.setResourceName(resourceJsonObject
									.getString("resourceName"));
					attachment
							.setFilePath(resourceJsonObject
									.getString("filePath"));
					attachment
							.setFileSuffix(resourceJsonObject
									.getString("fileSuffix"));
					if (resourceJsonObject
							.has("resourceNum")) {
						attachment
								.setResourceNum(resourceJsonObject
										.getString("resourceNum"));
					}
					attachments.add(attachment);
				}
				dbHelper.deleteResources(assignment.getAssignmentId(),
						assignment.getUserId());
				dbHelper.insertResources(attachments);
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}

	/**
	 * Opens a row in AnswerActivity according to the locally stored status, updating that status
	 * and the answer timing first where needed. The activity gets mode 0 when the student may
	 * still answer and mode 1 otherwise. A missing database row, or a status other than 1, 2, 3,
	 * 4, 5, 9 or 10 (such as 0, 6, 7 or 8), opens nothing.
	 */
	public final void openAssignment(Assignment assignment) {
		// Taps that ImageUtils reports as too fast are ignored.
		if (ImageUtils.isFastClick()) {
			return;
		}
		// getView sets selectedIndex 6 when the stored status is 4 but the server reports 8–10,
		// and the row then shows the sendback label. Opening it needs network; it opens read-only
		// with downLoadMode 1 and passes the assignment through the session.
		if (assignment.getSelectedIndex() == 6) {
			if (ImageUtils.isNetworkAvailable(context)) {
				Intent intent = new Intent(context, AnswerActivity.class);
				intent.putExtra("assignmentId", assignment.getAssignmentId());
				intent.putExtra("classId", assignment.getClassId());
				intent.putExtra("mode", 1);
				intent.putExtra("downLoadMode", 1);
				dataManager.setAssignment(assignment);
				intent.putExtra("beginSubmitTime",
						assignment.getBeginSubmitTime());
				intent.putExtra("beginSendbackTime",
						assignment.getBeginSendbackTime());
				context.startActivity(intent);
			} else {
				// A duration of 0 equals Toast.LENGTH_SHORT.
				Toast.makeText(context,
						context.getString(R.string.offline_download), 0).show();
			}
		} else {
			boolean mode2CanAnswer = false;
			DaoManager dbHelper = MyApplication.getDbHelper();
			Assignment inDb = dbHelper.findAssignment(
					assignment.getAssignmentId(), assignment.getUserId(),
					assignment.getClassId());
			if (inDb == null) {
				return;
			} else {
				// Status and cycle count come from the database copy, while the start, finish and
				// limit times below come from the passed assignment. Non-numeric values throw
				// NumberFormatException.
				int db_status = Integer.parseInt(inDb.getStatusId());
				int db_cycleCount = Integer.parseInt(inDb.getCycleCount());
				Log.i("--009900--", "openAssignment,localStatus=" + db_status);
				// Status 1 is the first open. All times are Unix seconds.
				if (db_status == 1) {
					long assignmentStartTime = Long.parseLong(assignment
							.getStartTime());
					long assignmentFinishTime = Long.parseLong(assignment
							.getFinishTime());
					long currentUnixTime = System.currentTimeMillis() / 1000;
					// A start time of 0 means there is no start restriction. Otherwise, opening
					// before the start shows a toast and does nothing else.
					if (assignmentStartTime > 0L) {
						if (currentUnixTime < assignmentStartTime) {
							Toast.makeText(context,
									context.getString(R.string.answer_time_is_not_up), 0).show();
							return;
						}
					}
					// Past a non-zero finish time, the assignment still opens, but read-only, with
					// answerTime as the string "-1" and the stored status left unchanged.
					if (assignmentFinishTime != 0L) {
						if (currentUnixTime > assignmentFinishTime) {
							Toast.makeText(context,
									context.getString(R.string.answer_time_is_over), 0).show();
							Intent intent = new Intent(context,
									AnswerActivity.class);
							intent.putExtra("assignmentId",
									assignment.getAssignmentId());
							intent.putExtra("classId", assignment.getClassId());
							intent.putExtra("answerTime", "-1");
							intent.putExtra("mode", 1);
							intent.putExtra("beginSubmitTime",
									assignment.getBeginSubmitTime());
							intent.putExtra("beginSendbackTime",
									assignment.getBeginSendbackTime());
							context.startActivity(intent);
							return;
						}
					}
					// Records when answering began and saves it before the remaining time is
					// worked out.
					inDb.setBeginAnswerTime(String.valueOf(currentUnixTime));
					dbHelper.updateAssignment(inDb.toContentValues(),
							inDb.getAssignmentId(), inDb.getUserId(),
							inDb.getClassId());
					// answerTime is the countdown in seconds. A stored end time wins, giving end -
					// now, floored at 0. Otherwise the limit in minutes × 60 is capped by the
					// seconds left to the finish time. With no finish time the plain limit
					// applies, and with no limit the value is -1. Example: a 30-minute limit gives
					// 1800; if the finish is 1200 s away, the result is 1200, and now + 1200 is
					// saved as the end time.
					long tempAssignmentEndTime = Long.parseLong(inDb
							.getEndAnswerTime());
					int answerTime = 0;
					if (tempAssignmentEndTime != 0L) {
						if (tempAssignmentEndTime <= currentUnixTime) {
							answerTime = 0;
						} else {
							answerTime = (int) (tempAssignmentEndTime - currentUnixTime);
						}
					} else {
						long tempAssignmentLimitTime = Long.parseLong(assignment.getLimitTime());
						if ((assignmentFinishTime != 0L)
								&& (tempAssignmentLimitTime != 0L)) {
							tempAssignmentLimitTime *= 60L;
							long tempSubmitLimitTime = assignmentFinishTime
									- currentUnixTime;
							if (tempAssignmentLimitTime > tempSubmitLimitTime) {
								answerTime = (int) tempSubmitLimitTime;
							} else {
								answerTime = (int) tempAssignmentLimitTime;
							}
						} else if ((assignmentFinishTime == 0L)
								&& (tempAssignmentLimitTime != 0L)) {
							tempAssignmentLimitTime *= 60L;
							answerTime = (int) tempAssignmentLimitTime;
						} else {
							answerTime = -1;
						}
						// -1 means no countdown, so no end time is stored and the next open
						// computes the time again.
						if (answerTime != -1) {
							inDb.setEndAnswerTime(String
									.valueOf(currentUnixTime + answerTime));
							dbHelper.updateAssignment(inDb.toContentValues(),
									inDb.getAssignmentId(), inDb.getUserId(),
									inDb.getClassId());
						}
					}
					// Type "4" rows go straight to status 10 and all others to 2, and the row is
					// saved again.
					inDb.setStatusId(inDb.getAssignmentType().equals("4") ? "10" : "2");
					dbHelper.updateAssignment(inDb.toContentValues(),
							inDb.getAssignmentId(), inDb.getUserId(),
							inDb.getClassId());
					mode2CanAnswer = true;
					Intent intent = new Intent(context, AnswerActivity.class);
					intent.putExtra("assignmentId", assignment.getAssignmentId());
					intent.putExtra("classId", assignment.getClassId());
					intent.putExtra("answerTime", answerTime);
					// Type "4" rows always open read-only, with answerTime overwritten by the
					// string "-1".
					if (assignment.getAssignmentType().equals("4")) {
						mode2CanAnswer = false;
						intent.putExtra("answerTime", "-1");
					}
					if (mode2CanAnswer) {
						intent.putExtra("mode", 0);
					} else {
						intent.putExtra("mode", 1);
					}
					intent.putExtra("beginSubmitTime",
							assignment.getBeginSubmitTime());
					intent.putExtra("beginSendbackTime",
							assignment.getBeginSendbackTime());
					context.startActivity(intent);
				} else if ((db_status == 2)
						|| (db_status == 3)) {
					mode2CanAnswer = true;
					// Status 2 repeats the status-1 timing steps with two differences. The start
					// check has no zero guard, but a start of 0 never exceeds the current time, so
					// the outcome is the same. Past the finish time, the activity opens in mode 0
					// with answerTime 0 instead of read-only, except for type "4" rows.
					if (db_status == 2) {
						long assignmentStartTime2 = Long.parseLong(assignment
								.getStartTime());
						long assignmentFinishTime2 = Long.parseLong(assignment
								.getFinishTime());
						long currentUnixTime2 = System.currentTimeMillis() / 1000;
						if (currentUnixTime2 < assignmentStartTime2) {
							Toast.makeText(context,
									context.getString(R.string.answer_time_is_not_up), 0).show();
							return;
						}
						if ((assignmentFinishTime2 != 0L)
								&& (currentUnixTime2 > assignmentFinishTime2)) {
							Toast.makeText(context,
									context.getString(R.string.answer_time_is_over), 0).show();
							Intent intent = new Intent(context,
									AnswerActivity.class);
							intent.putExtra("assignmentId",
									assignment.getAssignmentId());
							intent.putExtra("classId", assignment.getClassId());
							intent.putExtra("answerTime", 0);
							intent.putExtra("mode", 0);
							if (assignment.getAssignmentType().equals("4")) {
								intent.putExtra("answerTime", "-1");
								intent.putExtra("mode", 1);
							}
							intent.putExtra("beginSubmitTime",
									assignment.getBeginSubmitTime());
							intent.putExtra("beginSendbackTime",
									assignment.getBeginSendbackTime());
							context.startActivity(intent);
							return;
						}
						// beginAnswerTime is overwritten with the current time on each status-2
						// open. A stored end time from an earlier open is reused below, so the
						// countdown continues from the same deadline; the end time is computed
						// only when none was saved.
						inDb.setBeginAnswerTime(String.valueOf(currentUnixTime2));
						dbHelper.updateAssignment(inDb.toContentValues(),
								inDb.getAssignmentId(), inDb.getUserId(),
								inDb.getClassId());
						long tempAssignmentEndTime2 = Long.parseLong(inDb
								.getEndAnswerTime());
						int answerTime2 = 0;
						if (tempAssignmentEndTime2 != 0L) {
							if (tempAssignmentEndTime2 <= currentUnixTime2) {
								answerTime2 = 0;
							} else {
								answerTime2 = (int) (tempAssignmentEndTime2 - currentUnixTime2);
							}
						} else {
							long tempAssignmentLimitTime2 = Long
									.parseLong(assignment.getLimitTime());
							if ((assignmentFinishTime2 != 0L)
									&& (tempAssignmentLimitTime2 != 0L)) {
								tempAssignmentLimitTime2 *= 60L;
								long tempSubmitLimitTime2 = assignmentFinishTime2
										- currentUnixTime2;
								if (tempAssignmentLimitTime2 > tempSubmitLimitTime2) {
									answerTime2 = (int) tempSubmitLimitTime2;
								} else {
									answerTime2 = (int) tempAssignmentLimitTime2;
								}
							} else if ((assignmentFinishTime2 == 0L)
									&& (tempAssignmentLimitTime2 != 0L)) {
								tempAssignmentLimitTime2 *= 60L;
								answerTime2 = (int) tempAssignmentLimitTime2;
							} else {
								answerTime2 = -1;
							}
							if (answerTime2 != -1) {
								inDb.setEndAnswerTime(String
										.valueOf(currentUnixTime2 + answerTime2));
								dbHelper.updateAssignment(
										inDb.toContentValues(),
										inDb.getAssignmentId(),
										inDb.getUserId(), inDb.getClassId());
							}
						}
						inDb.setStatusId(inDb.getAssignmentType()
								.equals("4") ? "10" : "2");
						dbHelper.updateAssignment(inDb.toContentValues(),
								inDb.getAssignmentId(), inDb.getUserId(),
								inDb.getClassId());
						mode2CanAnswer = true;
						Intent intent = new Intent(context, AnswerActivity.class);
						intent.putExtra("assignmentId", assignment.getAssignmentId());
						intent.putExtra("classId", assignment.getClassId());
						intent.putExtra("answerTime", answerTime2);
						if (assignment.getAssignmentType().equals("4")) {
							mode2CanAnswer = false;
							intent.putExtra("answerTime", "-1");
						}
						if (mode2CanAnswer) {
							intent.putExtra("mode", 0);
						} else {
							intent.putExtra("mode", 1);
						}
						intent.putExtra("beginSubmitTime",
								assignment.getBeginSubmitTime());
						intent.putExtra("beginSendbackTime",
								assignment.getBeginSendbackTime());
						context.startActivity(intent);
						return;
					}
					// Status 3 opens without timing or status changes; only type "4" forces
					// read-only.
					if (assignment.getAssignmentType().equals("4")) {
						mode2CanAnswer = false;
					}
					Intent intent = new Intent(context, AnswerActivity.class);
					intent.putExtra("assignmentId", assignment.getAssignmentId());
					intent.putExtra("classId", assignment.getClassId());
					if (mode2CanAnswer) {
						intent.putExtra("mode", 0);
					} else {
						intent.putExtra("mode", 1);
					}
					intent.putExtra("beginSubmitTime",
							assignment.getBeginSubmitTime());
					intent.putExtra("beginSendbackTime",
							assignment.getBeginSendbackTime());
					Log.i("--009900--",
							"openAssignment,canAnswer=" + mode2CanAnswer);
					context.startActivity(intent);
				} else if ((db_status == 4) || (db_status == 5)) {
					mode2CanAnswer = false;
					Intent intent = new Intent(context, AnswerActivity.class);
					intent.putExtra("assignmentId", assignment.getAssignmentId());
					intent.putExtra("classId", assignment.getClassId());
					if (mode2CanAnswer) {
						intent.putExtra("mode", 0);
					} else {
						intent.putExtra("mode", 1);
					}
					intent.putExtra("beginSubmitTime",
							assignment.getBeginSubmitTime());
					intent.putExtra("beginSendbackTime",
							assignment.getBeginSendbackTime());
					Log.i("--009900--", "openAssignment,canAnswer="
							+ mode2CanAnswer);
					context.startActivity(intent);
				} else if (db_status == 9) {
					if (db_cycleCount > 0) {
						inDb.setStatusId("2");
						dbHelper.updateAssignment(inDb.toContentValues(),
								inDb.getAssignmentId(), inDb.getUserId(),
								inDb.getClassId());
						mode2CanAnswer = true;
					} else {
						inDb.setStatusId("10");
						dbHelper.updateAssignment(inDb.toContentValues(),
								inDb.getAssignmentId(), inDb.getUserId(),
								inDb.getClassId());
						mode2CanAnswer = false;
					}
					if (assignment.getAssignmentType().equals("4")) {
						mode2CanAnswer = false;
					}
					Intent intent = new Intent(context, AnswerActivity.class);
					intent.putExtra("assignmentId", assignment.getAssignmentId());
					intent.putExtra("classId", assignment.getClassId());
					if (mode2CanAnswer) {
						intent.putExtra("mode", 0);
					} else {
						intent.putExtra("mode", 1);
					}
					intent.putExtra("beginSubmitTime",
							assignment.getBeginSubmitTime());
					intent.putExtra("beginSendbackTime",
							assignment.getBeginSendbackTime());
					Log.i("--009900--", "openAssignment,canAnswer="
							+ mode2CanAnswer);
					context.startActivity(intent);
				} else if (db_status == 10) {
					// Status 10 opens read-only with no database change.
					Intent intent = new Intent(context, AnswerActivity.class);
					intent.putExtra("assignmentId", assignment.getAssignmentId());
					intent.putExtra("classId", assignment.getClassId());
					intent.putExtra("mode", 1);
					intent.putExtra("beginSubmitTime",
							assignment.getBeginSubmitTime());
					intent.putExtra("beginSendbackTime",
							assignment.getBeginSendbackTime());
					Log.i("--009900--", "openAssignment,canAnswer="
							+ mode2CanAnswer);
					context.startActivity(intent);
				}
			}
		}
	}

	public final void startDownload(Assignment _assignment, String tag) {
		// Runs the same checks and thread start as a tap on the download button, with no view;
		// onClick never reads its argument.
		new DownloadClickListener(_assignment, tag).onClick(null);
	}

	/**
	 * Replaces the adapter's copy with the new list's elements and triggers a redraw. getView then
	 * recomputes each row's selectedIndex and label.
	 */
	public final void updateAssignments(List list) {
		assignments.clear();
		assignments.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's views so a recycled row skips the findViewById lookups. It is stored on the
	 * row under the R.id.vila_rl_download_or_open tag key. The five star icons fill from starIcon5
	 * backwards as the score rises.
	 */
	static final class ViewHolder {

		TextView zuoyeText;
		TextView zuoyeText2;

		TextView guangboText;

		ImageView zuoyeIcon;
		ImageView zuoyeIcon2;
		ImageView guangboIcon;

		TextView nameText;

		TextView finishTimeText;
		TextView creatorNameText;
		TextView receiveTimeText;
		TextView statusText;
		TextView sizeText;

		CircleProgress downloadProgress;
		ImageButton downloadButton;
		ImageButton openButton;

		ImageView starIcon1;
		ImageView starIcon2;
		ImageView starIcon3;
		ImageView starIcon4;
		ImageView starIcon5;
	}

	@Override
	public int getCount() {
		return assignments.size();
	}

	/**
	 * Returns a key string rather than the Assignment: assignment id, user id and class id
	 * concatenated. The same string is the download tag and, wrapped in a KeyTag, is matched
	 * against the pending list.
	 */
	@Override
	public Object getItem(int position) {
		Assignment assignment = (Assignment) assignments.get(position);
		return assignment.getAssignmentId() + assignment.getUserId()
				+ assignment.getClassId();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;
		ViewHolder holder;

		// A new row is inflated only when no recycled view is supplied; a recycled view gives its
		// holder back through the tag.
		if (null == convertView) {
			holder = new ViewHolder();
			rowView = LayoutInflater.from(context).inflate(
					R.layout.view_item_list_assignment, null);

			holder.guangboIcon = (ImageView) rowView
					.findViewById(R.id.vila_ib_guangbo_icon);
			holder.zuoyeIcon = (ImageView) rowView
					.findViewById(R.id.vila_ib_zuoye_icon);
			holder.zuoyeIcon2 = (ImageView) rowView
					.findViewById(R.id.vila_ib_zuoye_icon2);
			holder.guangboText = (TextView) rowView
					.findViewById(R.id.vila_tv_guangbo);
			holder.zuoyeText = (TextView) rowView
					.findViewById(R.id.vila_tv_zuoye);
			holder.zuoyeText2 = (TextView) rowView
					.findViewById(R.id.vila_tv_zuoye2);

			holder.nameText = (TextView) rowView.findViewById(R.id.vila_tv_name);

			holder.finishTimeText = (TextView) rowView
					.findViewById(R.id.vila_tv_finishTime);
			holder.creatorNameText = (TextView) rowView
					.findViewById(R.id.vila_tv_creater_name);
			holder.receiveTimeText = (TextView) rowView
					.findViewById(R.id.vila_tv_receive_time);
			holder.statusText = (TextView) rowView
					.findViewById(R.id.vila_tv_status);
			holder.sizeText = (TextView) rowView.findViewById(R.id.vila_tv_size);

			holder.downloadProgress = (CircleProgress) rowView
					.findViewById(R.id.vila_cp_download);
			holder.downloadButton = (ImageButton) rowView
					.findViewById(R.id.vila_ib_download);
			holder.openButton = (ImageButton) rowView
					.findViewById(R.id.vila_ib_open);

			holder.starIcon1 = (ImageView) rowView.findViewById(R.id.vila_ib_hua1);
			holder.starIcon2 = (ImageView) rowView.findViewById(R.id.vila_ib_hua2);
			holder.starIcon3 = (ImageView) rowView.findViewById(R.id.vila_ib_hua3);
			holder.starIcon4 = (ImageView) rowView.findViewById(R.id.vila_ib_hua4);
			holder.starIcon5 = (ImageView) rowView.findViewById(R.id.vila_ib_hua5);

			rowView.setTag(R.id.vila_rl_download_or_open, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.vila_rl_download_or_open);
		}

		Assignment assignmentBean = (Assignment) assignments.get(position);

		// The stored copy is looked up in the database on every bind. Its status and cycle count
		// are compared with the server values to choose the row state.
		Assignment storedAssignment = MyApplication
				.getDbHelper()
				.findAssignment(assignmentBean.getAssignmentId(),
						assignmentBean.getUserId(), assignmentBean.getClassId());

		int status = Integer.parseInt(assignmentBean.getStatusId());
		int cyclecount = Integer.parseInt(assignmentBean.getCycleCount());

		// With no stored copy, selectedIndex is 1 for a cycle-0 assignment with status 0–3 or for
		// any type "4" row, and 2 otherwise. Both values show the download button.
		if (storedAssignment == null) {
			if (((cyclecount == 0) && (status >= 0) && (status <= 3))
					|| (assignmentBean.getAssignmentType().equals("4"))) {
				assignmentBean.setSelectedIndex(1);
			} else {
				assignmentBean.setSelectedIndex(2);
			}
			assignmentBean.setExtra(getStatusText(status, cyclecount));
		} else {
			int storageStatus = Integer.parseInt(storedAssignment.getStatusId());
			int storageCycle = Integer.parseInt(storedAssignment.getCycleCount());
			// With the same cycle on both sides, the pairs below choose between 5 (open button)
			// and 6 (open button, handled as a sendback fetch in openAssignment). For example,
			// stored 4 with server 9 gives the sendback label and 6, while stored 2 with server 3
			// keeps the stored label and gives 5.
			if (cyclecount == storageCycle) {
				if ((storageStatus > 0) && (storageStatus <= 3) && (status > 0)
						&& (status <= 3)) {
					assignmentBean.setExtra(getStatusText(storageStatus,
							storageCycle));
					assignmentBean.setSelectedIndex(5);
				} else if ((storageStatus == 4) && (status >= 4) && (status <= 7)) {
					assignmentBean
							.setExtra(context
									.getString(R.string.answer_submitted));
					assignmentBean.setSelectedIndex(5);
				} else if ((storageStatus == 4) && (status >= 8) && (status <= 10)) {
					assignmentBean.setExtra(context.getString(R.string.sendback));
					assignmentBean.setSelectedIndex(6);
				} else if ((storageStatus == 9) && (status >= 9) && (status <= 10)) {
					assignmentBean.setExtra(context.getString(R.string.sendback));
					assignmentBean.setSelectedIndex(5);
				} else if ((storageStatus == 10) && (status == 10)) {
					assignmentBean.setExtra(context.getString(R.string.finished));
					assignmentBean.setSelectedIndex(5);
				} else {
					// Any other pairing shows the server label and the download button (2). Type
					// "4" rows differ: stored 1 against server 10 shows "NEW" with the open
					// button, and other type "4" pairings get 1.
					assignmentBean.setExtra(getStatusText(status, cyclecount));
					if (!assignmentBean.getAssignmentType().equals("4")) {
						assignmentBean.setSelectedIndex(2);
					} else {
						if ((status == 10) && (storageStatus == 1)) {
							assignmentBean.setExtra("NEW");
							assignmentBean.setSelectedIndex(5);
						} else {
							assignmentBean.setSelectedIndex(1);
						}
					}
				}
			} else {
				// The cycle counts differ, so the stored copy is not used: the server label and
				// the download button are shown.
				assignmentBean.setExtra(getStatusText(status, cyclecount));
				if (!assignmentBean.getAssignmentType().equals("4")) {
					assignmentBean.setSelectedIndex(2);
				} else {
					assignmentBean.setSelectedIndex(1);
				}
			}

		}

		// -1 means no pending download for this row. A match in the shared list makes the progress
		// ring replace both buttons and show the count downloadFile last wrote.
		int downloadedProgress = -1;
		KeyTag tempTag = new KeyTag((String) getItem(position));
		List items = MyApplication.getPendingList();
		Iterator iterator = items.iterator();
		while (iterator.hasNext()) {
			KeyTag temp = (KeyTag) iterator.next();
			if (tempTag.equals(temp)) {
				downloadedProgress = temp.getCount();
				break;
			}
		}
		if (downloadedProgress != -1) {
			holder.downloadProgress.setVisibility(View.VISIBLE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.openButton.setVisibility(View.GONE);
			holder.downloadProgress.setProgress(downloadedProgress);
		} else if ((assignmentBean.getSelectedIndex() == 5)
				|| (assignmentBean.getSelectedIndex() == 6)) {
			holder.downloadProgress.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.GONE);
			holder.openButton.setVisibility(View.VISIBLE);
		} else {
			holder.downloadProgress.setVisibility(View.GONE);
			holder.downloadButton.setVisibility(View.VISIBLE);
			holder.openButton.setVisibility(View.GONE);
		}

		// Type "4" rows show the guangbo icon and text, type "5" rows the first zuoye pair, and
		// every other type the second zuoye pair.
		if (assignmentBean.getAssignmentType().equals("4")) {
			holder.zuoyeIcon.setVisibility(View.GONE);
			holder.zuoyeText.setVisibility(View.GONE);
			holder.zuoyeIcon2.setVisibility(View.GONE);
			holder.zuoyeText2.setVisibility(View.GONE);
			holder.guangboIcon.setVisibility(View.VISIBLE);
			holder.guangboText.setVisibility(View.VISIBLE);
		} else {
			if (assignmentBean.getAssignmentType().equals("5")) {
				holder.zuoyeIcon.setVisibility(View.VISIBLE);
				holder.zuoyeText.setVisibility(View.VISIBLE);
				holder.zuoyeIcon2.setVisibility(View.GONE);
				holder.zuoyeText2.setVisibility(View.GONE);
			} else {
				holder.zuoyeIcon.setVisibility(View.GONE);
				holder.zuoyeText.setVisibility(View.GONE);
				holder.zuoyeIcon2.setVisibility(View.VISIBLE);
				holder.zuoyeText2.setVisibility(View.VISIBLE);
			}
			holder.guangboIcon.setVisibility(View.GONE);
			holder.guangboText.setVisibility(View.GONE);
		}

		// Finish times are Unix seconds stored as text, and appending "000" turns them into
		// milliseconds. A value of "0" hides the field. A finish time in the current year shows as
		// MM-dd HH:mm, and one in another year as yyyy-MM-dd HH:mm, using the device locale and
		// time zone.
		if (assignmentBean.getFinishTime().equals("0")) {
			holder.finishTimeText.setText("");
			holder.finishTimeText.setVisibility(View.GONE);
		} else {
			String assignmentDate2 = assignmentBean.getFinishTime();
			long currentDate2 = System.currentTimeMillis();
			SimpleDateFormat sdfTemp2 = new SimpleDateFormat("yyyy",
					Locale.getDefault());
			String currentYearTemp2 = sdfTemp2.format(Long.valueOf(currentDate2));
			String assignmentYearTemp2 = sdfTemp2.format(Long.valueOf(Long
					.parseLong(assignmentDate2 + "000")));
			SimpleDateFormat f2;
			if (currentYearTemp2.equals(assignmentYearTemp2)) {
				f2 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
			} else {
				f2 = new SimpleDateFormat("yyyy-MM-dd HH:mm",
						Locale.getDefault());
			}
			assignmentDate2 = f2.format(Long.valueOf(Long
					.parseLong(assignmentDate2 + "000")));
			holder.finishTimeText.setText(context.getString(R.string.end)
					+ assignmentDate2);
			holder.finishTimeText.setVisibility(View.VISIBLE);
		}

		// Only the integer part counts: 3.7 becomes 3 and shows starIcon3 to starIcon5. Values
		// outside 1–5, including 0 and negatives, hide all five stars. A non-numeric score throws
		// NumberFormatException.
		double score = 0;
		score = Double.parseDouble(assignmentBean.getStudentScore());
		int fenshu = (int) score;
		if (fenshu == 1) {
			holder.starIcon1.setVisibility(View.GONE);
			holder.starIcon2.setVisibility(View.GONE);
			holder.starIcon3.setVisibility(View.GONE);
			holder.starIcon4.setVisibility(View.GONE);
			holder.starIcon5.setVisibility(View.VISIBLE);
		} else if (fenshu == 2) {
			holder.starIcon1.setVisibility(View.GONE);
			holder.starIcon2.setVisibility(View.GONE);
			holder.starIcon3.setVisibility(View.GONE);
			holder.starIcon4.setVisibility(View.VISIBLE);
			holder.starIcon5.setVisibility(View.VISIBLE);
		} else if (fenshu == 3) {
			holder.starIcon1.setVisibility(View.GONE);
			holder.starIcon2.setVisibility(View.GONE);
			holder.starIcon3.setVisibility(View.VISIBLE);
			holder.starIcon4.setVisibility(View.VISIBLE);
			holder.starIcon5.setVisibility(View.VISIBLE);
		} else if (fenshu == 4) {
			holder.starIcon1.setVisibility(View.GONE);
			holder.starIcon2.setVisibility(View.VISIBLE);
			holder.starIcon3.setVisibility(View.VISIBLE);
			holder.starIcon4.setVisibility(View.VISIBLE);
			holder.starIcon5.setVisibility(View.VISIBLE);
		} else if (fenshu == 5) {
			holder.starIcon1.setVisibility(View.VISIBLE);
			holder.starIcon2.setVisibility(View.VISIBLE);
			holder.starIcon3.setVisibility(View.VISIBLE);
			holder.starIcon4.setVisibility(View.VISIBLE);
			holder.starIcon5.setVisibility(View.VISIBLE);
		} else {
			holder.starIcon1.setVisibility(View.GONE);
			holder.starIcon2.setVisibility(View.GONE);
			holder.starIcon3.setVisibility(View.GONE);
			holder.starIcon4.setVisibility(View.GONE);
			holder.starIcon5.setVisibility(View.GONE);
		}

		String assignmentName = assignmentBean.getAssignmentName();
		String showAssignmentName;
		// Names longer than 10 characters are cut to their first 10 and followed by "...". A
		// 12-character name therefore shows 10 characters plus the ellipsis.
		if (assignmentName.length() > 10) {
			assignmentName = assignmentName.substring(0, 10);
			showAssignmentName = assignmentName + "...";
		} else {
			showAssignmentName = assignmentName;
		}
		holder.nameText.setText(showAssignmentName);

		// The receive time uses the same seconds-to-milliseconds step and current-year rule as the
		// finish time, but without the clock part.
		String assignmentDate = assignmentBean.getAssignTime();
		long currentDate = System.currentTimeMillis();
		SimpleDateFormat sdfTemp = new SimpleDateFormat("yyyy",
				Locale.getDefault());
		String currentYearTemp = sdfTemp.format(Long.valueOf(currentDate));
		String assignmentYearTemp = sdfTemp.format(Long.valueOf(Long
				.parseLong(assignmentDate + "000")));
		SimpleDateFormat f;
		if (currentYearTemp.equals(assignmentYearTemp)) {
			f = new SimpleDateFormat("MM-dd", Locale.getDefault());
		} else {
			f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		}
		assignmentDate = f.format(Long.valueOf(Long.parseLong(assignmentDate
				+ "000")));
		holder.receiveTimeText.setText(assignmentDate);
		String statusTxt = assignmentBean.getExtra();
		// For type "4" rows, any label other than "NEW" is replaced by the readed text.
		if (assignmentBean.getAssignmentType().equals("4")
				&& !statusTxt.equals("NEW")) {
			statusTxt = context.getString(R.string.readed);
		}
		holder.statusText.setText(statusTxt);
		// Colour follows the label: NEW is red, processing and sendback are yellow, submitted is
		// gray, and finished or readed is green2. Anything else, including an empty label, is red.
		holder.statusText
				.setTextColor(statusTxt.equals("NEW") ? context
						.getResources().getColor(R.color.stutus_red)
						: statusTxt.equals(context
								.getString(R.string.processing)) ? context
								.getResources().getColor(R.color.stutus_yellow)
								: statusTxt.equals(context
										.getString(R.string.answer_submitted)) ? context
										.getResources().getColor(
												R.color.stutus_gray)
										: statusTxt
												.equals(context
														.getString(R.string.answer_submitted)) ? context
												.getResources().getColor(
														R.color.stutus_gray)
												: statusTxt
														.equals(context
																.getString(R.string.sendback)) ? context
														.getResources()
														.getColor(
																R.color.stutus_yellow)
														: (statusTxt
																.equals(context
																		.getString(R.string.finished)) || statusTxt
																.equals(context
																		.getString(R.string.readed))) ? context
																.getResources()
																.getColor(
																		R.color.stutus_green2)
																: context
																		.getResources()
																		.getColor(
																				R.color.stutus_red));
		holder.sizeText.setText(assignmentBean.getAssignmentZipSize());
		// A fresh listener on every bind ties the button to this row's assignment and key, so a
		// recycled row starts its current assignment's download.
		holder.downloadButton.setOnClickListener(new DownloadClickListener(
				assignmentBean, (String) getItem(position)));
		holder.openButton
				.setOnClickListener(new ItemSelectListener(this, assignmentBean));
		// The row keeps the Assignment under the vila_tv_name key and the key string as its plain
		// tag, so both can be read back from the row.
		rowView.setTag(R.id.vila_tv_name, assignmentBean);
		rowView.setTag(getItem(position));
		return rowView;
	}

	/**
	 * Handles download taps. It refuses when downloadingCount has reached 5, or when a KeyTag
	 * equal to this row's key is already in the shared pending list. Otherwise it starts a new
	 * thread running LoadTask with this listener. Exceptions are printed and not passed on.
	 */
	final class DownloadClickListener implements View.OnClickListener {

		final AssignmentAdapter adapter = AssignmentAdapter.this;
		Assignment assignment;
		/**
		 * Built from the row key. The duplicate check depends on KeyTag equality with the entries
		 * that downloadFile updates.
		 */
		KeyTag task;
		String tag;

		public DownloadClickListener(Assignment _assignment, String tag) {
			assignment = _assignment;
			task = new KeyTag(tag);
			this.tag = tag;
		}

		@Override
		public final void onClick(View v) {
			try {
				if (downloadingCount < 5) {
					List pendingList = MyApplication.getPendingList();
					if (pendingList.contains(task)) {
						Toast.makeText(context,
								context.getString(R.string.assignment_is_loading),
								Toast.LENGTH_LONG).show();
					} else {
						new Thread(new LoadTask(this)).start();
					}
				} else {
					Toast.makeText(context,
							context.getString(R.string.load_size_too_big),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
