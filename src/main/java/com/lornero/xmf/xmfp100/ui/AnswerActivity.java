/*
 * Runs the answer screen for one question of an assignment. It loads the assignment, its questions
 * and the current question's answer items from the local database, shows a question header, and
 * shows the items as a chat-style list to which photo, gallery, video, attachment and other items
 * are added. onCreate takes one of two paths: with downLoadMode 1 it loads only the assignment and
 * questions, builds the header and starts VerifyTask on a new thread; otherwise loadData loads
 * everything and the views and listeners are wired at once. Each added item goes into answerItems,
 * is persisted by saveCurrentAnswerToDb and redrawn through chatAdapter. Submitting either writes
 * a JSON snapshot when offline or hands off to SubmitAnswerTask, and downloadAnswerZip with
 * restoreAnswerFromJson rebuilds database rows from a server zip.
 */
package com.lornero.xmf.xmfp100.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.FileIntents;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.common.StoragePaths;
import com.lornero.xmf.xmfp100.common.ZipUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.QuestionRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lint's DefaultLocale check is turned off for the whole class; formatTime passes
 * Locale.getDefault() to each SimpleDateFormat it builds.
 */
@SuppressLint("DefaultLocale") 
public class AnswerActivity extends Activity{
	/**
	 * Prefix for the Log.d calls that use TAG; some log lines in this class use their own literal
	 * tags instead.
	 */
	final static String TAG = "xmfp100-" + AnswerActivity.class.getSimpleName();
	// WebView弹框
	PopupWindow popupWindow = null;
	// 标题文字
	TextView titleText;
	
	/**
	 * 语音输入
	 */
	ImageButton voiceButton;
	
	/**
	 * 录制是否已结束
	 */
	boolean recordingEnded = false;

	/**
	 * 语音播放相关
	 */
	TextView voiceStatusText; // 录音提示文字
	LinearLayout voiceLayout; // 录音提示图层
	/**
	 * Filled by initVoicePopup with the ten volume icons in order, so list index 0 to 9 is the
	 * level that showVolumeLevel accepts; a level outside that range hides all ten.
	 */
	List voiceIcons; // 音量提示图标
	private ImageView voiceIcon1, voiceIcon2, voiceIcon3, voiceIcon4, voiceIcon5, voiceIcon6, voiceIcon7, voiceIcon8,
			voiceIcon9, voiceIcon10;

	long startTime = 0; // 录音开始时间

	/**
	 * Messages sent here include what 2 before the submit thread starts, 8 before the
	 * download-mode load, 10 when download mode finds no network, and 11 when the space check in
	 * uploadAnswerZip or downloadFile fails.
	 */
	final Handler handler = new AnswerMessageHandler(this);

	// 语音输入相关按钮和输入栏
	ImageButton keyboardButton;
	EditText messageEditText;
	View recordingView;
	Button sendButton;
	ImageButton plusButton;
	RelativeLayout moreChooseLayout; // 拍照、图片、摄像栏
	
	// 图片按钮
	ImageButton cameraButton, galleryButton, videoButton;
	// 文件按钮
	 private ImageButton fileButton;

	InputMethodManager inputMethodManager;

	boolean isSending = false;

	ListView chatListView;
	/**
	 * Rows shown in the chat list for the current question: the stored items plus rows added only
	 * for display, namely type "100" time points and, in view mode, a score row;
	 * saveCurrentAnswerToDb skips the type "100" rows when it writes.
	 */
	List answerItems;
	/**
	 * Built over answerItems; after an item is added to that list the code calls
	 * notifyDataSetChanged on this adapter to redraw.
	 */
	com.lornero.xmf.xmfp100.ui.adapter.ChatAdapter chatAdapter;
	
	// 附件列表
	private ListView attachmentListView;
	private TextView attachmentCountText;
	private LinearLayout attachmentCountLayout;
	/**
	 * Lists the question's resources found by answerDao.findResources inside the header; rows are
	 * sorted before the adapter is built.
	 */
	private com.lornero.xmf.xmfp100.ui.adapter.ResourceListAdapter attachmentAdapter;

	/**
	 * Small rating icons in the header; updateStarIcons shows the rightmost N of them for score N.
	 */
	private ImageView starIcon1, starIcon2, starIcon3, starIcon4, starIcon5;
	/**
	 * Larger rating icons driven by the same score as the small ones, through updateBigStarIcons.
	 */
	private ImageView bigStarIcon1, bigStarIcon2, bigStarIcon3, bigStarIcon4, bigStarIcon5;

	// 题目详情头部视图
	private View headerView;
	/**
	 * Shows the question's HTML page, loaded from local storage in bindQuestionViews.
	 */
	private WebView webView;

	/**
	 * Maps a status id and cycle count to a label: 0 or 1 give the literal "NEW"; 2 or 3 give
	 * processing on cycle 0 and sendback on cycle 1 or more; 4 to 7 give submitted; 8 and 9 give
	 * sendback; 10 gives finished. Anything else, such as 11, a negative id, or status 2 with a
	 * negative cycle count, gives an empty string.
	 */
	private String getStatusText(int statusId, int cycleCount) {
		String result = "";

		if (statusId == 0 || statusId == 1) {
			result = "NEW";
		} else if (((statusId == 2) || (statusId == 3)) && (cycleCount == 0)) {
			result = getString(R.string.processing);
		} else if (statusId == 4 || (statusId >= 5 && statusId <= 7)) {
			result = getString(R.string.answer_submitted);
		} else if (statusId == 8 || statusId == 9 || ((statusId == 2 || statusId == 3) && cycleCount > 0)) {
			result = getString(R.string.sendback);
		} else if (statusId == 10) {
			result = getString(R.string.finished);
		}
		return result;
	}
	
	/**
	 * Compares the label with the same string resources that getStatusText uses, plus the readed
	 * label used for broadcasts; an empty or unmatched label falls back to the red also used for
	 * NEW. The label must not be null, since equals is called on it.
	 */
	private int getStatusColor(String status) {
		if (status.equals("NEW"))
			return getResources().getColor(R.color.stutus_red);
		if (status.equals(getString(R.string.processing)))
			return getResources().getColor(R.color.stutus_yellow);
		if (status.equals(getString(R.string.answer_submitted)))
			return getResources().getColor(R.color.stutus_gray);
		if (status.equals(getString(R.string.answer_submitted)))
			return getResources().getColor(R.color.stutus_gray);
		if (status.equals(getString(R.string.sendback)))
			return getResources().getColor(R.color.stutus_yellow);
		if (status.equals(getString(R.string.finished)))
			return getResources().getColor(R.color.stutus_green2);
		if (status.equals(getString(R.string.readed)))
			return getResources().getColor(R.color.stutus_green2);		
		return getResources().getColor(R.color.stutus_red);
	}
	
	/**
	 * Shows the rightmost N of the five icons for score N: for 3, icons 3, 4 and 5 are visible and
	 * 1 and 2 are gone. Any score outside 1 to 5, including 0 and negatives, hides all five.
	 */
	private void updateStarIcons(int score) {
		if (score == 1) {
			starIcon1.setVisibility(View.GONE);
			starIcon2.setVisibility(View.GONE);
			starIcon3.setVisibility(View.GONE);
			starIcon4.setVisibility(View.GONE);
			starIcon5.setVisibility(View.VISIBLE);
		} else if (score == 2) {
			starIcon1.setVisibility(View.GONE);
			starIcon2.setVisibility(View.GONE);
			starIcon3.setVisibility(View.GONE);
			starIcon4.setVisibility(View.VISIBLE);
			starIcon5.setVisibility(View.VISIBLE);
		} else if (score == 3) {
			starIcon1.setVisibility(View.GONE);
			starIcon2.setVisibility(View.GONE);
			starIcon3.setVisibility(View.VISIBLE);
			starIcon4.setVisibility(View.VISIBLE);
			starIcon5.setVisibility(View.VISIBLE);
		} else if (score == 4) {
			starIcon1.setVisibility(View.GONE);
			starIcon2.setVisibility(View.VISIBLE);
			starIcon3.setVisibility(View.VISIBLE);
			starIcon4.setVisibility(View.VISIBLE);
			starIcon5.setVisibility(View.VISIBLE);
		} else if (score == 5) {
			starIcon1.setVisibility(View.VISIBLE);
			starIcon2.setVisibility(View.VISIBLE);
			starIcon3.setVisibility(View.VISIBLE);
			starIcon4.setVisibility(View.VISIBLE);
			starIcon5.setVisibility(View.VISIBLE);
		} else {
			starIcon1.setVisibility(View.GONE);
			starIcon2.setVisibility(View.GONE);
			starIcon3.setVisibility(View.GONE);
			starIcon4.setVisibility(View.GONE);
			starIcon5.setVisibility(View.GONE);
		}
	}
	/**
	 * Same layout rule as updateStarIcons, applied to the larger icons: score 2 shows big icons 4
	 * and 5 only, and a score outside 1 to 5 hides them all.
	 */
	private void updateBigStarIcons(int score) {
		if (score == 1) {
			bigStarIcon1.setVisibility(View.GONE);
			bigStarIcon2.setVisibility(View.GONE);
			bigStarIcon3.setVisibility(View.GONE);
			bigStarIcon4.setVisibility(View.GONE);
			bigStarIcon5.setVisibility(View.VISIBLE);
		} else if (score == 2) {
			bigStarIcon1.setVisibility(View.GONE);
			bigStarIcon2.setVisibility(View.GONE);
			bigStarIcon3.setVisibility(View.GONE);
			bigStarIcon4.setVisibility(View.VISIBLE);
			bigStarIcon5.setVisibility(View.VISIBLE);
		} else if (score == 3) {
			bigStarIcon1.setVisibility(View.GONE);
			bigStarIcon2.setVisibility(View.GONE);
			bigStarIcon3.setVisibility(View.VISIBLE);
			bigStarIcon4.setVisibility(View.VISIBLE);
			bigStarIcon5.setVisibility(View.VISIBLE);
		} else if (score == 4) {
			bigStarIcon1.setVisibility(View.GONE);
			bigStarIcon2.setVisibility(View.VISIBLE);
			bigStarIcon3.setVisibility(View.VISIBLE);
			bigStarIcon4.setVisibility(View.VISIBLE);
			bigStarIcon5.setVisibility(View.VISIBLE);
		} else if (score == 5) {
			bigStarIcon1.setVisibility(View.VISIBLE);
			bigStarIcon2.setVisibility(View.VISIBLE);
			bigStarIcon3.setVisibility(View.VISIBLE);
			bigStarIcon4.setVisibility(View.VISIBLE);
			bigStarIcon5.setVisibility(View.VISIBLE);
		} else {
			bigStarIcon1.setVisibility(View.GONE);
			bigStarIcon2.setVisibility(View.GONE);
			bigStarIcon3.setVisibility(View.GONE);
			bigStarIcon4.setVisibility(View.GONE);
			bigStarIcon5.setVisibility(View.GONE);
		}
	}

	/**
	 * 让列表高度容纳全部子项
	 */
	private static void setListViewFullHeight(ListView listView) {
		// Measures each row with an unspecified size and sums the heights, then sets the list to
		// that height so the attachment list nested in the chat list's header shows every row; a
		// list with no adapter is left as it is.
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View itemView = adapter.getView(i, null, listView);
			itemView.measure(0, 0);
			totalHeight += itemView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between rows, so there is one fewer than the row count: three rows of 40 px
		// with a 1 px divider give 120 + 1 × 2 = 122 px.
		params.height = totalHeight + listView.getDividerHeight() * (adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 停止语音播放并清除播放状态
	 */
	void resetVoicePlayer() {
		// Does nothing until mediaPlayer exists (it is created in onCreate or
		// initDownloadedViews). Otherwise it clears playingIndex, resets the player to idle so it
		// needs a new data source before playing again, and passes -1 to highlightPlayingItem so
		// no row keeps animating.
		if (mediaPlayer != null) {
			playingIndex = -1;
			mediaPlayer.reset();
			isPlaying = false;
			highlightPlayingItem(-1);
		}
	}

	/**
	 * 当前作业的答案目录（以分隔符结尾）
	 */
	String getAssignmentAnswerDir() {
		// Result has the form <answer dir>/<assignmentId>/ with a trailing separator; it is the
		// same per-assignment folder that uploadAnswerZip zips and getQuestionFilePath extends
		// with a question id.
		return ImageUtils.getAnswerDir(userSession.getCountText(), assignmentId) + File.separator + assignmentId
				+ File.separator;
	}

	/**
	 * Clears isPlaying and returns false, so a caller can clear the flag and return false in one
	 * statement.
	 */
	boolean clearPlayingFlag() {
		isPlaying = false;
		return false;
	}

	/**
	 * 打包答案目录并上传到服务器，成功后更新作业状态。
	 */
	boolean uploadAnswerZip() throws Exception {
		// The current question's answer and items are persisted first, so they are stored even if
		// the space check or the upload that follows fails.
		saveCurrentAnswerToDb();
		// The token sent to the server comes from getUserId, while paths and database keys below
		// use getCountText; the two are separate session values.
		String tokenId = userSession.getUserId();
		String curAssignmentId = assignment.getAssignmentId();
		String curClassId = assignment.getClassId();
		String curUserId = userSession.getCountText();
		String answerDir = ImageUtils.getAnswerDir(curUserId, curAssignmentId) + File.separator + curAssignmentId;
		long dirSize = ImageUtils.getFolderSize(new File(answerDir));
		// The folder size is divided by 1024 twice before comparing, so getSdcardAvailableSize is
		// compared in megabytes: a 5,242,880-byte folder needs 5.0. When space is short, message
		// 11 goes to the handler and the method returns false without zipping.
		if (ImageUtils.getSdcardAvailableSize() < dirSize * 1.0f / 1024.0f / 1024.0f) {
			Message m = new Message();
			m.what = 11;
			handler.sendMessage(m);
		} else {
			// The zip is written beside the assignment folder as <assignmentId>_a.zip rather than
			// inside it, so zipping the folder does not pick up its own output.
			String zipFilePath = ImageUtils.getAnswerDir(curUserId, curAssignmentId) + File.separator + curAssignmentId + "_a.zip";
			ZipUtils.zipDirectory(answerDir, zipFilePath);
			File zipFile = new File(zipFilePath);
			Log.d(TAG, "upload fileName:" + zipFilePath);
			// The three ids travel as form fields in the upload request; the URL itself carries
			// only the action parameter.
			String url = MyApplication.getServerUrl() + "/n_cloudmate/mobile/StudentAssignment.action?submitAnswerZip=";
			Map params = new HashMap();
			params.put("tokenId", tokenId);
			params.put("assignmentId", curAssignmentId);
			params.put("classId", curClassId);
			// A null response is only logged and ends with false; the assignment status stays
			// unchanged.
			String responseMsg = ImageUtils.uploadFile(url, params, zipFile);
			if (responseMsg == null) {
				Log.d(TAG, "responseMsg is null");
			} else {
				Log.d(TAG, "submit|" + responseMsg);
				// Success needs errorCode 0 in the JSON reply; status then becomes "4", which
				// getStatusText shows as submitted, and the assignment row is updated. A reply
				// that is not JSON or has no errorCode throws JSONException out of this method.
				if (new JSONObject(responseMsg).getInt("errorCode") == 0) {
					assignment.setStatusId("4");
					MyApplication.getDbHelper().updateAssignment(assignment.toContentValues(), curAssignmentId, curUserId, curClassId);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Does nothing when showProgressDialog has not created the dialog yet or it is not showing.
	 */
	void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * 按音量等级只显示对应的音量图标
	 */
	void showVolumeLevel(int level) {
		Log.d("sp4", "分贝值:" + level);
		// List index i holds icon i + 1, so level 3 makes only the fourth icon visible and hides
		// the other nine.
		for (int i = 0; i < voiceIcons.size(); i++) {
			if (i == level) {
				((ImageView) voiceIcons.get(i)).setVisibility(View.VISIBLE);
			} else {
				((ImageView) voiceIcons.get(i)).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The dialog is created once and reused. The message is only set when the dialog is not
	 * already showing, so a second call while it is visible keeps the first message; nothing is
	 * shown once the activity is finishing.
	 */
	void showProgressDialog(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(false);
		}
		if (!progressDialog.isShowing() && !isFinishing()) {
			progressDialog.setMessage(message);
			progressDialog.show();
		}
	}
	
	File recordFile;
	/**
	 * 录音输出结果
	 */
	File outputFile;
	
	String imageDir;
	com.lornero.xmf.xmfp100.model.Question currentQuestion;
	QuestionRecord currentAnswer;
	/**
	 * Set from MyApplication.getDbHelper() in loadData or loadOfflineData; the methods that use it
	 * must not run before one of those two.
	 */
	com.lornero.xmf.xmfp100.dao.DaoManager answerDao;

	File workDir;
	private int downloadMode;// 下载数据的方式，0不需要下载，1需要下载

	/**
	 * Taken from the session just before VerifyTask starts, and only when downLoadMode is 1.
	 */
	com.lornero.xmf.xmfp100.model.Assignment assignmentCopy;
	/**
	 * 加载需要下载的作业数据（downloadMode=1）
	 * 
	 * @return 是否处理成功。
	 */
	private boolean loadOfflineData() {
		// Does the same setup as loadData up to choosing the current question, but schedules
		// DeadlineTask instead of TimeOverTask and stops there: currentAnswer and answerItems stay
		// unset, and reloadAnswerData is the method here that fills them.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		answerDao = MyApplication.getDbHelper();

		timer = new Timer();
		selectedIndex = -1;
		isPlaying = false;
		playingIndex = -1;

		imageDir = StoragePaths.cropPicPath; // imageDir是裁剪后图片存放路径

		// Sixty seconds, expressed in milliseconds.
		maxRecordDurationMs = 60 * 1000;
		// Starting point for updateAnswerDuration, which counts whole seconds from this moment.
		lastTickTime = System.currentTimeMillis();

		questionIndex = 0;

		userSession = AssignmentSession.getInstance();
		userId = userSession.getCountText();
		// Each extra read here is null (or the default shown) when the caller did not supply it.
		assignmentId = getIntent().getStringExtra("assignmentId");
		classId = getIntent().getStringExtra("classId");
		questionId = getIntent().getStringExtra("questionId");
		mode = getIntent().getIntExtra("mode", 0);
		// -1 means no answerTime extra was given; any other value keeps the deadline task from
		// being scheduled below.
		answerTime = getIntent().getIntExtra("answerTime", -1);
		// These two become null when the extras are absent, replacing the "0" field defaults; the
		// display rows built from them are added only for positive values.
		beginSubmitTime = getIntent().getStringExtra("beginSubmitTime");
		beginSendbackTime = getIntent().getStringExtra("beginSendbackTime");
		Log.d(TAG, "answerTime:" + answerTime);
		
		try {
			com.lornero.xmf.xmfp100.dao.DaoManager dbHelper = MyApplication.getDbHelper();
			assignment = dbHelper.findAssignment(assignmentId, userId, classId);
			
			if (null != assignment) {
				// Only answering mode 0 schedules the deadline task, and only when a deadline is
				// set and no answerTime extra was given.
				if (mode == 0) { // 实时计时。
					// 作业截至时间设置按本地时间，不和服务器比较
					Log.i("--009900--", "initData1,进入定时器");
					// finishTime is in seconds, so it is multiplied by 1000 before the millisecond
					// clock is subtracted: a deadline 90 s ahead gives 90000 and the task fires
					// once then, while a deadline already passed gives a negative length and
					// nothing is scheduled. An empty finishTime makes parseLong throw, and the
					// catch turns that into false.
					deadline = Long.parseLong(assignment.getFinishTime());
					if (deadline != 0 && answerTime == -1) {
						long timeNow = System.currentTimeMillis();
						long timeLength = deadline * 1000 - timeNow;// 距截止时长
						
						if(timeLength >= 0){
							timerTask = new DeadlineTask(this);
							timer.schedule(timerTask, timeLength); // 开启定时器
						}
					}
				}
			}

			// A null question list ends in the catch below and a false result.
			questions = dbHelper.findQuestions(assignmentId, userId);
			// Moves questionIndex to the question named by the questionId extra, if any, before
			// the current question is picked.
			locateQuestionIndex();
			questionCount = questions.size();

			if (null == assignment || null == questions || questionCount == 0) {
				return false;
			}

			currentQuestion = (com.lornero.xmf.xmfp100.model.Question) questions.get(questionIndex);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
			
	/**
	 * Linear search of the session's answers list for the first entry whose start index, written
	 * as decimal text, equals the id: id "12" matches start index 12. No match gives an empty
	 * string.
	 */
	private static String getSenderNameById(String id) {
		String result = "";

		List<com.lornero.xmf.xmfp100.model.TextRange> answers = (List<com.lornero.xmf.xmfp100.model.TextRange>) AssignmentSession.getInstance().getAnswers();

		for (com.lornero.xmf.xmfp100.model.TextRange item : answers) {
			if (("" + item.getStartIndex()).equals(id)) {
				result = item.getLabel();
				break;
			}
		}

		return result;
	}

	/**
	 * Reads <rootDir>/<assignmentId>.json. Status 8 is stored as 9 and status 5 as 4. The
	 * assignment, each question's answer items, and then all answer rows are replaced by delete
	 * followed by insert. Nothing is rolled back, so a JSONException partway leaves earlier writes
	 * in place and returns false.
	 */
	private static boolean restoreAnswerFromJson(com.lornero.xmf.xmfp100.model.Assignment assignment, String rootDir) {
		boolean rv = false;
		String jsonFullPath = rootDir + File.separator + assignment.getAssignmentId() + ".json";
		String jsonText = ImageUtils.readFileToString(jsonFullPath);
		if (null == jsonText || jsonText.equals(""))
			return false;

		try {
			// Status is remapped before the JSON is parsed, so the caller's assignment object
			// keeps the changed status even when parsing then fails. A non-numeric statusId throws
			// NumberFormatException, which is not caught here.
			if(Integer.parseInt(assignment.getStatusId()) == 8){
				assignment.setStatusId("9");
			}
			if(Integer.parseInt(assignment.getStatusId()) == 5){
				assignment.setStatusId("4");
			}
			JSONObject jo = new JSONObject(jsonText);
			// Identity fields are taken from the JSON before the delete, so the delete and insert
			// below use the ids recorded in the JSON, not the ones the caller passed in.
			assignment.setAssignmentId(jo.getString("assignmentId"));
			assignment.setClassId(jo.getString("classId"));
			assignment.setUserId(jo.getString("studentId"));
			assignment.setBeginAnswerTime(jo.getString("beginAnswerTime"));
			assignment.setEndAnswerTime(jo.getString("endAnswerTime"));
			
			com.lornero.xmf.xmfp100.dao.DaoManager dbHelper = MyApplication.getDbHelper();
			dbHelper.deleteAssignment(assignment.getAssignmentId(), assignment.getUserId(), assignment.getClassId());
			dbHelper.insertAssignment(assignment);
			
			// answerList is read with getJSONArray, so a JSON without that key throws
			// JSONException after the assignment row has already been replaced.
			JSONArray ja2 = jo.getJSONArray("answerList");
			int cnt2 = ja2.length();
			List answers = new ArrayList();
			for (int i = 0; i < cnt2; ++i) {
				JSONObject jo2 = ja2.getJSONObject(i);
				QuestionRecord answer = new QuestionRecord();
				answer.setUserId(assignment.getUserId());
				answer.setAssignmentId(assignment.getAssignmentId());
				answer.setClassId(assignment.getClassId());
				answer.setQuestionId(jo2.getString("questionId"));
				// The score comes from the JSON; writeAnswerJson writes "0" here for every
				// question.
				answer.setStudentScore(jo2.getString("studentScore"));
				
				JSONArray ja3 = jo2.getJSONArray("answerItemList");
				int cnt3 = ja3.length();
				List answerItems = new ArrayList();
				for (int j = 0; j < cnt3; ++j) {
					JSONObject jo3 = ja3.getJSONObject(j);
					com.lornero.xmf.xmfp100.model.AnswerRecord answerItem = new com.lornero.xmf.xmfp100.model.AnswerRecord();
					answerItem.setUserId(assignment.getUserId());
					answerItem.setAssignmentId(assignment.getAssignmentId());
					answerItem.setClassId(assignment.getClassId());
					answerItem.setQuestionId(answer.getQuestionId());
					answerItem.setAnswerNum(jo3.getString("answerNum"));
					answerItem.setAnswerType(jo3.getString("answerType"));
					answerItem.setAnswerItem(jo3.getString("answerItem"));
					answerItem.setCreateTime(jo3.getString("createTime"));
					answerItem.setIsPiGai(jo3.getString("isPiGai"));
					answerItems.add(answerItem);
				}
				
				answers.add(answer);
				// Each question's item rows are replaced as soon as that question is parsed, while
				// the answer rows are replaced only after the loop, all in one call.
				dbHelper.deleteAnswerItems(answer.getQuestionId(), assignment.getAssignmentId(), assignment.getUserId());
				dbHelper.insertAnswerItems(answerItems);
			}
			dbHelper.deleteAnswers(assignment.getAssignmentId(), assignment.getUserId());
			dbHelper.insertAnswerDetails(answers);
			rv = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return rv;
	}
	
	/**
	 * Downloads <assignmentId>_c.zip beside the assignment folder, unpacks it into
	 * <assignmentId>_c, copies that folder over <assignmentId>, and rebuilds the database rows
	 * from the copied JSON through restoreAnswerFromJson. Any failed step returns false, and a
	 * failed download leaves the database untouched.
	 */
	boolean downloadAnswerZip(String token, com.lornero.xmf.xmfp100.model.Assignment assignment) {
		
		String assignmentId = assignment.getAssignmentId();
		String classId = assignment.getClassId();

		String serverUrl = MyApplication.getServerUrl();
		// The request goes through downloadFile, which sends it as a POST with these values in the
		// query string.
		String url = serverUrl + "/n_cloudmate/mobile/StudentAssignment.action?downloadAnswerZip&tokenId=" + token + "&assignmentId=" + assignmentId + "&classId=" + classId + "&getFull=0";
		String zipFilePath = ImageUtils.getAnswerDir(assignment.getUserId(),assignmentId)+ File.separator +assignmentId+"_c"+".zip";
		
		try {
			boolean downloadFinished = downloadFile(url, zipFilePath);

			if (downloadFinished) {
				String zipDir = ImageUtils.getAnswerDir(assignment.getUserId(),assignmentId) + File.separator +  assignmentId+"_c";
				String restoreDir= ImageUtils.getAnswerDir(assignment.getUserId(),assignmentId)+ File.separator + assignmentId;
				File zipFile = new File(zipFilePath);
				File zipDirFile = new File(zipDir);
				
				ZipUtils.unzipFile(zipFile, zipDir);
				
				// Both the zip and the unpacked folder must exist before copying; if unzipping
				// produced no folder, false is returned.
				if (zipFile.exists() && zipDirFile.exists()) {
					ImageUtils.copyFolder(zipDir, restoreDir);
					return restoreAnswerFromJson(assignment, restoreDir);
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
	 * 从服务端下载文件
	 *
	 * @param urlString 文件url地址
	 * @param filename  下载到本地的文件路径
	 */
	private boolean downloadFile(String urlString, String filename) {
		// External storage must be mounted; otherwise the method returns false before any network
		// use.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Log.d(TAG, "sdcard is not ready");
			return false;
		}

		File file = new File(filename);
		
		File parentFile = file.getParentFile();
		
		// The target folder may not exist yet, so the parent directories are created first.
		if (!parentFile.exists()) { // 有可能其它文件目录，原来没有创建
			parentFile.mkdirs();
		}
		
		FileOutputStream fos = null;
		HttpURLConnection httpURLConnection=null;
		
		try {
			URL url = new URL(urlString);
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			// Connecting and each read give up after 30 seconds; a timeout surfaces as an
			// exception that the catch below turns into false.
			httpURLConnection.setReadTimeout(30 * 1000);
			httpURLConnection.setConnectTimeout(30 * 1000);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setUseCaches(false);
			httpURLConnection.setRequestMethod("POST");
			
			// 发起网络请求
			httpURLConnection.connect();

			// 获取网络资源大小
			int fileLength = httpURLConnection.getContentLength();
			// When the server sends no length, getContentLength returns -1, the needed size
			// becomes negative and the space check below passes.
			Log.d(TAG, "fileLength:"+fileLength);

			// 获取SD卡的内存的剩余大小
			if (ImageUtils.getSdcardAvailableSize() < (fileLength * 1.0f / 1024.0f / 1024.0f)) {
				// Same message 11 that uploadAnswerZip sends when space is short.
				Message m = new Message();
				m.what = 11;
				handler.sendMessage(m);
				return false;
			}
			// 开始下载，保存到指定的位置
			InputStream is = httpURLConnection.getInputStream();

			// The output file is only opened, which truncates any earlier copy, after the space
			// check passes.
			fos = new FileOutputStream(file);

			byte[] buffer = new byte[1024 * 4];
			int len = -1;

			// Copies in 4096-byte chunks until read returns -1 at the end of the stream.
			while ((len = is.read(buffer, 0, 1024 * 4)) != -1) {
				fos.write(buffer, 0, len);
			}

			fos.flush();

			// 文件存在才返回成功
			return file.exists();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// finally runs on every return above, including the space-check return, so the
			// connection is disconnected and the output stream closed in each case.
			if (httpURLConnection != null) {
				httpURLConnection.disconnect();
			}
			try {
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Leaves questionIndex unchanged (0 after loading) when no questionId extra was given or no
	 * question matches; the first match wins.
	 */
	private void locateQuestionIndex() {
		if (null == questionId) {
			// do nothing
		} else {
			for (int k = 0; k < questions.size(); ++k) {
				com.lornero.xmf.xmfp100.model.Question q = (com.lornero.xmf.xmfp100.model.Question) questions.get(k);
				if (q.getQuestionId().equals(questionId)) {
					questionIndex = k;
					return;
				}
			}
		}
	}

	private ImageView broadcastIcon; // 广播小图标
	private ImageView homeworkIcon; // 作业小图标
	private ImageView homeworkIcon2; // Homework小图标
	private TextView broadcastText; // 广播文字
	private TextView homeworkText; // 作业文字
	private TextView homeworkText2; // Homework2文字
	private TextView senderNameText; // 作业标题
	private TextView assignTimeText; // 发送时间
	private  TextView finishTimeText; // 截止时间
	private TextView fromUserText; // 发送者
	TextView statusText; // 作业状态
	private Button submitButton; // 提交
	
	private ImageView timeIcon; // 倒计时小图标
	private LinearLayout timeLayout; // 倒计时布局
	/**
	 * 格式化输入的时间字符串
	 * 
	 * @param rawTime
	 *            以秒为单位的时间戳字符串
	 * @return 当年内为('08-18 10:52')，否则带年份
	 */
	private static String formatTime(String rawTime) {
		// The seconds value becomes milliseconds by appending "000" to the text rather than by
		// multiplying, so "1500" becomes 1500000; an empty or non-numeric string makes parseLong
		// throw.
		long currentTimestamp = System.currentTimeMillis();
		SimpleDateFormat format;// 时间格式化工具
		format = new SimpleDateFormat("yyyy", Locale.getDefault());
		String curYear = format.format(currentTimestamp);
		// Only the year strings are compared, so any time in the current year drops the year from
		// the output.
		String srcYear = format.format(Long.parseLong(rawTime + "000"));
		if (curYear.equals(srcYear)) // 判断是否为当年内
			format = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
		else
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

		return format.format(Long.parseLong(rawTime + "000"));
	}
	
	LinearLayout congratsLayout; // 赞赏图层
	TextView congratsText; // 赞赏文字

	long minPressDuration = 400;

	long minRecordDuration = 1000;

	long releaseTime;
	
	/**
	 * 按下录音键的时间
	 */
	long recordStartTime;
	
	com.czt.mp3recorder.b recorder;

	// 是否处于回答作业或查看作业模式。
	int mode;

	// 当前提问索引
	int questionIndex;

	boolean isPlaying;

	/**
	 * Moment of the last updateAnswerDuration call, or of loading, in milliseconds.
	 */
	private long lastTickTime;
	/**
	 * Cancelled and cleared in onDestroy, together with countdownTimerTask.
	 */
	Timer countdownTimer;
	TimerTask countdownTimerTask;
	long maxRecordDurationMs;
	
	/**
	 * -1 when the answerTime extra is absent; any other value turns off deadline scheduling.
	 */
	private int answerTime;

	// 播放、录音相关
	private File playFile; // 播放的语音文件名
	/**
	 * Milliseconds into playback, stored by onPause or restored state and used once by onResume.
	 */
	private int playPosition; // 播放位置
	MediaPlayer mediaPlayer;

	private RelativeLayout bottomLayout; // 底部输入栏

	String assignmentId;
	com.lornero.xmf.xmfp100.model.Assignment assignment;
	String classId;
	com.lornero.xmf.xmfp100.model.AssignmentSession userSession;
	
	/**
	 * 当前用户ID
	 */
	String userId;
	List questions;
	private String questionId;

	/**
	 * Row index chosen in showDeleteDialog; -1 after loading.
	 */
	int selectedIndex;

	/**
	 * -1 while nothing is playing; resetVoicePlayer sets it back to -1.
	 */
	int playingIndex;

	 ProgressDialog progressDialog;
	
	// 最新可用的回答记录序号
	int nextSequence;

	/**
	 * Deadline in seconds, from the assignment's finishTime.
	 */
	private long deadline;
	/**
	 * Holds only the deadline task; cancelled and cleared in onDestroy.
	 */
	private Timer timer;
	private TimerTask timerTask;
	
	/**
	 * Values greater than 0 make the loaders add a time-point row; the "0" default adds none.
	 */
	String beginSubmitTime = "0";
	String beginSendbackTime = "0";
	
	private int questionCount;

	/** 作业变化通知的广播接收器 */
	private BroadcastReceiver noticeReceiver = new NoticeReceiver(this);

	/**
	 * Needs headerView inflated and assignment, currentQuestion, userSession and answerDao set, so
	 * it runs after loadData or loadOfflineData has succeeded.
	 */
	private void bindQuestionViews(){
		broadcastIcon = (ImageView) headerView.findViewById(R.id.aa_ib_guangbo_icon);
		homeworkIcon = (ImageView) headerView.findViewById(R.id.aa_ib_zuoye_icon);
		homeworkIcon2 = (ImageView) headerView.findViewById(R.id.aa_ib_zuoye_icon2);
		broadcastText = (TextView) headerView.findViewById(R.id.aa_tv_guangbo);
		homeworkText = (TextView) headerView.findViewById(R.id.aa_tv_zuoye);
		homeworkText2 = (TextView) headerView.findViewById(R.id.aa_tv_zuoye2);
		senderNameText = (TextView) headerView.findViewById(R.id.aa_tv_name);
		assignTimeText = (TextView) headerView.findViewById(R.id.aa_tv_assign_time);
		finishTimeText = (TextView) headerView.findViewById(R.id.aa_tv_finishTime2);
		fromUserText = (TextView) headerView.findViewById(R.id.aa_tv_from_user);
		statusText = (TextView) headerView.findViewById(R.id.aa_tv_status);
		// Looked up in the activity layout, not in the header view like the other fields here.
		submitButton = (Button) findViewById(R.id.aa_btn_submit_button);
		timeIcon = (ImageView) headerView.findViewById(R.id.aa_iv_time_icon);
		timeLayout = (LinearLayout) headerView.findViewById(R.id.aa_ll_time);

		starIcon1 = (ImageView) headerView.findViewById(R.id.aa_ib_hua1);
		starIcon2 = (ImageView) headerView.findViewById(R.id.aa_ib_hua2);
		starIcon3 = (ImageView) headerView.findViewById(R.id.aa_ib_hua3);
		starIcon4 = (ImageView) headerView.findViewById(R.id.aa_ib_hua4);
		starIcon5 = (ImageView) headerView.findViewById(R.id.aa_ib_hua5);
		// 显示得分时显示出大号的星星
		bigStarIcon1 = (ImageView) headerView.findViewById(R.id.aa_ib_dahua1);
		bigStarIcon2 = (ImageView) headerView.findViewById(R.id.aa_ib_dahua2);
		bigStarIcon3 = (ImageView) headerView.findViewById(R.id.aa_ib_dahua3);
		bigStarIcon4 = (ImageView) headerView.findViewById(R.id.aa_ib_dahua4);
		bigStarIcon5 = (ImageView) headerView.findViewById(R.id.aa_ib_dahua5);
   		// 赞赏文字和布局
		congratsText = (TextView) headerView.findViewById(R.id.aa_tv_gongxi);
		congratsLayout = (LinearLayout) headerView.findViewById(R.id.aa_ll_gongxi);
		
		// 提交按钮根据模式显示与隐藏
		if (mode == 1) {
			submitButton.setVisibility(View.GONE);
		} else {
			submitButton.setVisibility(View.VISIBLE);
		}

		// 判断作业类型图标，广播为"4"，作业为"5"
		if (assignment.getAssignmentType().equals("4")) {
			broadcastIcon.setVisibility(View.VISIBLE);
			broadcastText.setVisibility(View.VISIBLE);
			homeworkIcon.setVisibility(View.GONE);
			homeworkText.setVisibility(View.GONE);
			homeworkIcon2.setVisibility(View.GONE);
			homeworkText2.setVisibility(View.GONE);
		} else if (!assignment.getAssignmentType().equals("5")) {
			broadcastIcon.setVisibility(View.GONE);
			broadcastText.setVisibility(View.GONE);
			homeworkIcon.setVisibility(View.GONE);
			homeworkText.setVisibility(View.GONE);
			homeworkIcon2.setVisibility(View.VISIBLE);
			homeworkText2.setVisibility(View.VISIBLE);
		} else {
			broadcastIcon.setVisibility(View.GONE);
			broadcastText.setVisibility(View.GONE);
			homeworkIcon.setVisibility(View.VISIBLE);
			homeworkText.setVisibility(View.VISIBLE);
			homeworkIcon2.setVisibility(View.GONE);
			homeworkText2.setVisibility(View.GONE);
		}

		// 作业标题
		senderNameText.setText(assignment.getAssignmentName());

		// 发送时间
		assignTimeText.setText(getString(R.string.send_time) + formatTime(assignment.getCreateTime()));

		// 截止时间有效时显示
		if (assignment.getFinishTime().equals("0") || assignment.getFinishTime().equals("")) {
			finishTimeText.setVisibility(View.GONE);
		} else {
			// A finish time of "0" or empty hides this line; any other value goes to formatTime,
			// which needs numeric seconds.
			finishTimeText.setText(getString(R.string.end_time) + formatTime(assignment.getFinishTime()));
			finishTimeText.setVisibility(View.VISIBLE);
		}

		// 发送者
		fromUserText.setText(getString(R.string.sender) + getSenderNameById(assignment.getFromUserId()));
		// 显示作业的状态
		String status = getStatusText(Integer.parseInt(assignment.getStatusId()), Integer.parseInt(assignment.getCycleCount())); // 作业状态
		if (assignment.getAssignmentType().equals("4")) {
			status = getString(R.string.readed);// 广播不管是否提交状态均显示已阅
		}

		statusText.setText(status);
		statusText.setTextColor(getStatusColor(status));
		
		// 得分显示
		int studentScoreLevel = (int) Double.parseDouble(assignment.getStudentScore());
		updateStarIcons(studentScoreLevel);
		// 显示得分时显示出大号的星星
		updateBigStarIcons(studentScoreLevel);
		// 当得分等级>0时设置赞赏文字
		if(studentScoreLevel>0){
			congratsText.setText(getString(R.string.score_info)+ studentScoreLevel+getString(R.string.score_info2));
		}
		// 赞赏文字隐藏
		congratsLayout.setVisibility(View.GONE);

		webView = (WebView) headerView.findViewById(R.id.aa_wv_question);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setUseWideViewPort(true);
		// Loads <getOriginalDir folder>/<assignmentId>/<questionId>/<questionId>.html from local
		// storage as a file URL.
		String htmlName = "file:///"+ImageUtils.getOriginalDir(userSession.getCountText(),assignmentId)
				+ File.separator + assignmentId
				+ File.separator + currentQuestion.getQuestionId()
				+ File.separator + currentQuestion.getQuestionId() + ".html";
		webView.loadUrl(htmlName);
		
        webView.setOnTouchListener(new DisallowInterceptListener(this));
        
		attachmentListView = (ListView) headerView.findViewById(R.id.aa_lv_fujian);
		attachmentCountText = (TextView) headerView.findViewById(R.id.aa_fj_num);//附件数量
		attachmentCountLayout = (LinearLayout) headerView.findViewById(R.id.aa_fj_num_ll);
		
		// Resources are sorted with Collections.sort, so their element type must be Comparable; a
		// null or empty result is replaced by an empty list and the count row is hidden.
		attachments = answerDao.findResources(currentQuestion.getQuestionId(), assignment.getAssignmentId(), userId);
		if(attachments != null && attachments.size()>0){
			Collections.sort(attachments);
			attachmentCountText.setText(getString(R.string.attachment_info1)+attachments.size()+getString(R.string.attachment_info2));
			attachmentCountText.setVisibility(View.VISIBLE);
			attachmentCountLayout.setVisibility(View.VISIBLE);
		}else{
			attachments = new ArrayList();
			attachmentCountText.setVisibility(View.GONE);
			attachmentCountLayout.setVisibility(View.GONE);
		}
		attachmentAdapter = new com.lornero.xmf.xmfp100.ui.adapter.ResourceListAdapter(this,attachments);
		attachmentListView.setAdapter(attachmentAdapter);
		// Height is set after the adapter, since setListViewFullHeight reads the adapter and
		// returns early when there is none.
		setListViewFullHeight(attachmentListView);
		attachmentListView.setOnItemClickListener(new AnswerItemClickListener(this));
		
	}

	List attachments;
	
	/**
	 * Builds a new popup and a new icon list on each call, replacing any earlier ones.
	 */
	final void initVoicePopup(){
		voiceIcons = new ArrayList();
		View popView = LayoutInflater.from(this).inflate(R.layout.audio_recorder_show, null);
		// The popup is a square 0.3 of the screen's short side: 216 px for a 720 px short side.
		popupWindow = new PopupWindow(popView, (int) (MyApplication.screenShortSide * 0.3), (int) (MyApplication.screenShortSide * 0.3));

		voiceIcon1 = (ImageView) popView.findViewById(R.id.ars_iv_voice1);
		voiceIcon2 = (ImageView) popView.findViewById(R.id.ars_iv_voice2);
		voiceIcon3 = (ImageView) popView.findViewById(R.id.ars_iv_voice3);
		voiceIcon4 = (ImageView) popView.findViewById(R.id.ars_iv_voice4);
		voiceIcon5 = (ImageView) popView.findViewById(R.id.ars_iv_voice5);
		voiceIcon6 = (ImageView) popView.findViewById(R.id.ars_iv_voice6);
		voiceIcon7 = (ImageView) popView.findViewById(R.id.ars_iv_voice7);
		voiceIcon8 = (ImageView) popView.findViewById(R.id.ars_iv_voice8);
		voiceIcon9 = (ImageView) popView.findViewById(R.id.ars_iv_voice9);
		voiceIcon10 = (ImageView) popView.findViewById(R.id.ars_iv_voice10);
		voiceStatusText = (TextView) popView.findViewById(R.id.ars_tv_msg);
		voiceLayout = (LinearLayout) popView.findViewById(R.id.ars_ll_voice);
		voiceIcons.add(voiceIcon1);
		voiceIcons.add(voiceIcon2);
		voiceIcons.add(voiceIcon3);
		voiceIcons.add(voiceIcon4);
		voiceIcons.add(voiceIcon5);
		voiceIcons.add(voiceIcon6);
		voiceIcons.add(voiceIcon7);
		voiceIcons.add(voiceIcon8);
		voiceIcons.add(voiceIcon9);
		voiceIcons.add(voiceIcon10);

	}
	
	/**
	 * Adds the whole seconds since lastTickTime to currentAnswer's answerTime and moves
	 * lastTickTime to now; the part under a second is dropped, so calls 1.9 s apart add 1.
	 */
	final void updateAnswerDuration(){
		long now = System.currentTimeMillis();
	  long secsPassed = (now - lastTickTime)/1000;
	  lastTickTime = now;
	  // The stored answerTime must be numeric text, or Long.valueOf throws.
	  long times = Long.valueOf(currentAnswer.getAnswerTime())+secsPassed;
	  currentAnswer.setAnswerTime(String.valueOf(times));//累计时长用秒记录
	}

	/**
	 * Replaces rather than merges: the answer row and every item row of the current question are
	 * deleted and reinserted from memory, so answerItems is what ends up stored. The lock on this
	 * activity keeps two calls, from any thread, from interleaving their deletes and inserts.
	 */
	final void saveCurrentAnswerToDb(){
		synchronized (this) {
			Log.i("--77--", "saveCurrentAnswerToDb,mAnswerItemList.size()="+( (null != answerItems) ? answerItems.size() : -1 ));
			answerDao.deleteAnswer(currentAnswer.getQuestionId(), currentAnswer.getAssignmentId(), currentAnswer.getUserId());
			answerDao.insertAnswer(currentAnswer);
			
			answerDao.deleteAnswerItems(currentAnswer.getQuestionId(), currentAnswer.getAssignmentId(), currentAnswer.getUserId());
			List tmpList = new ArrayList();
			for (Iterator iterator = answerItems.iterator(); iterator.hasNext();) {
				com.lornero.xmf.xmfp100.model.AnswerRecord curItem = (com.lornero.xmf.xmfp100.model.AnswerRecord) iterator.next();
				// Type "100" rows are the time-point rows the loaders insert at display time;
				// skipping them keeps them out of the database, so they are not duplicated on the
				// next load.
				if(curItem.getAnswerType().equals("100")) {
					continue;// 类型100的时间点消息不保存
				}else {
					tmpList.add(curItem);
				}
			}
			Log.i("--77--", "saveCurrentAnswerToDb,list.size()="+( tmpList.size() ));
			answerDao.insertAnswerItems(tmpList);
		}
	}

	/**
	 * Writes the shape restoreAnswerFromJson reads: ids, the begin and end times, and an
	 * answerList holding each question's answerItemList. Items are read from the database, not
	 * from answerItems, and studentScore is written as "0" for every question.
	 */
	final void writeAnswerJson() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("assignmentId", assignment.getAssignmentId());
		jo.put("classId", assignment.getClassId());
		jo.put("studentId", assignment.getUserId());
		jo.put("beginAnswerTime", assignment.getBeginAnswerTime());
		jo.put("endAnswerTime", assignment.getEndAnswerTime());
		jo.put("beginSubmitTime", assignment.getBeginSubmitTime());
		jo.put("endSubmitTime", assignment.getEndSubmitTime());
		jo.put("beginSendbackTime", assignment.getBeginSendbackTime());
		jo.put("endSendbackTime", assignment.getEndSendbackTime());

		// With no questions, the answerList key is left out entirely.
		if(questions != null && questions.size() != 0){
			JSONArray answerList = new JSONArray();
			for (Iterator iterator = questions.iterator(); iterator.hasNext();) {
				com.lornero.xmf.xmfp100.model.Question question = (com.lornero.xmf.xmfp100.model.Question) iterator.next();
				JSONObject qa = new JSONObject();
				qa.put("questionId", question.getQuestionId());
				qa.put("studentScore", "0");
				JSONArray answerItemList = new JSONArray();
				List questionItems = answerDao.findAnswerItems(question.getQuestionId(), assignment.getAssignmentId(), userId);
				for (Iterator iterator2 = questionItems.iterator(); iterator2.hasNext();) {
					com.lornero.xmf.xmfp100.model.AnswerRecord answerItem = (com.lornero.xmf.xmfp100.model.AnswerRecord) iterator2.next();
					JSONObject ai = new JSONObject();
					ai.put("answerNum", ""+answerItem.getAnswerNum());
					ai.put("answerType", answerItem.getAnswerType());
					ai.put("answerItem", answerItem.getAnswerItem());
					ai.put("createTime", answerItem.getCreateTime());
					ai.put("isPiGai", answerItem.getIsPiGai());
					answerItemList.put(ai);
				}
				qa.put("answerItemList", answerItemList);
				answerList.put(qa);
			}
			jo.put("answerList", answerList);
		}
		
		// The JSON lands inside the assignment folder, so uploadAnswerZip includes it when it zips
		// that folder.
		String jsonFullPath = ImageUtils.getAnswerDir(userId,assignmentId) + File.separator + assignmentId + File.separator + assignmentId + ".json";
		ImageUtils.writeStringToFile(jo.toString(), jsonFullPath);
		
	}

	/**
	 * 提交作业：无网络时保存到本地，否则在后台线程上传。
	 */
	void submitAssignment() {
		// Pulls endAnswerTime back to now when the stored end is still ahead: a stored end of 1000
		// with now at 900 gives 900, while a past end is kept. The change is made on the in-memory
		// assignment and written with the rest of it later.
		com.lornero.xmf.xmfp100.model.Assignment savedAssignment = answerDao.findAssignment(assignment.getAssignmentId(), assignment.getUserId(), assignment.getClassId());
		if (savedAssignment != null) {
			long nowSecs = System.currentTimeMillis() / 1000;
			if (nowSecs < Long.parseLong(savedAssignment.getEndAnswerTime())) {
				assignment.setEndAnswerTime(String.valueOf(nowSecs));
			}
		}
		// Offline, the answer time is updated, the JSON written, the status set to "3" (processing
		// on cycle 0, sendback on later cycles) and the items saved; the screen then closes
		// whether or not those steps threw.
		if (!ImageUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, getString(R.string.offline_submit), Toast.LENGTH_SHORT).show();
			try {
				updateAnswerDuration();
				writeAnswerJson();
				assignment.setStatusId("3");
				answerDao.updateAssignment(assignment.toContentValues(), assignmentId, userId, classId);
				saveCurrentAnswerToDb();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			return;
		}
		// what=2 is sent before the background SubmitAnswerTask starts.
		handler.sendEmptyMessage(2);
		// The rest of the submit runs in SubmitAnswerTask on a new thread.
		new Thread(new SubmitAnswerTask(this)).start();
	}

	void playVideo(String path) {
		// API 11 and above always use the in-app VideoPlayActivity; only older systems ask
		// FileIntents for an outside viewer, showing not_support_now when no intent comes back and
		// open_failed when starting it throws.
		if (Build.VERSION.SDK_INT >= 11) {
			Intent intent = new Intent(this, VideoPlayActivity.class);
			intent.putExtra("path", path);
			startActivity(intent);
			return;
		}
		Intent intent = FileIntents.getOpenFileIntent(this, path, "mp4");
		try {
			if (intent != null) {
				startActivity(intent);
				return;
			}
			Toast.makeText(this, getString(R.string.not_support_now), Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.open_failed), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The index is stored before the dialog shows, so selectedIndex holds it when
	 * DeleteRecordListener runs for the single Delete entry; tapping outside closes the dialog.
	 */
	void showDeleteDialog(int index) {
		selectedIndex = index;
		new AlertDialog.Builder(this)
				.setItems(new String[]{getString(R.string.delete)}, new DeleteRecordListener(this))
				.show().setCanceledOnTouchOutside(true);
	}
	
	/**
	 * 点击事件响应方法。
	 *
	 * @param view
	 *            点击了的组件视图。
	 */
	public void doBtnAction(View view) {
		switch (view.getId()) {
		// Submit asks for confirmation first; only the positive button's ConfirmFinishListener
		// goes on, and cancel just closes the dialog.
		case R.id.aa_btn_submit_button: // 提交按钮
			new AlertDialog.Builder(this).setTitle(this.getString(R.string.prompt))
					.setMessage(this.getString(R.string.submit_warning))
					.setPositiveButton(this.getString(R.string.confirm1), new ConfirmFinishListener(this))
					.setNegativeButton(this.getString(R.string.cancel1), null).show();
			break;
		case R.id.aa_ll_back: // 返回界面
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	    // Request 0 with RESULT_OK opens CameraActivity with the crop path; its answer comes back
	    // as request 1 with result code 2.
	    if (requestCode == 0 && resultCode == RESULT_OK) {	      	    
	        Intent intent = new Intent(this, CameraActivity.class);
	        intent.putExtra("restorePath", imageDir);// imageDir就是图片存放位置
	        
	        startActivityForResult(intent, 1);

	    } else if (requestCode == 1 && resultCode == 2/* 拍照裁剪页面的返回标识 */) {
			moreChooseLayout.setVisibility(View.GONE);
			
			// The cropped image at imageDir is compressed to <question folder>/<n>.cmimg, where n
			// is one more than the largest answerNum: items numbered 1, 2 and 5 give 6.cmimg.
			String curAnswerPath = this.getQuestionFilePath(questionIndex);
			updateNextSequence();
			String fileName = nextSequence + ".cmimg";
			boolean rv = ImageUtils.compressImageLow(imageDir, curAnswerPath + File.separator +fileName);
			if (!rv) {
				Toast.makeText(this, getString(R.string.image_damaged), Toast.LENGTH_SHORT).show();
				return;
			}
			if (imageDir.toString().length() > 0) {

				// createAnswerItem calls updateNextSequence again, which yields the same number
				// because nothing was added in between, so the item's answerNum matches the file
				// name. Image rows use type "2".
				com.lornero.xmf.xmfp100.model.AnswerRecord curItem = createAnswerItem("2");
				curItem.setAnswerItem(currentQuestion.getQuestionId() + File.separator +fileName);
				answerItems.add(curItem);
				
				// Saving right after adding makes the database match answerItems before the list
				// is redrawn.
				saveCurrentAnswerToDb();
				
				chatAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == 3 && resultCode == RESULT_OK) {// 从相册选择图片
			 moreChooseLayout.setVisibility(View.GONE);
			 // A null Intent or a Uri that resolves to no path ends the branch without a message.
			 if(data == null){
				return;
			 }
			 String imagePath = ImageUtils.getFilePathFromUri(this, data.getData());
			 if(imagePath==null){
					return;
			 }	     
			 
			 String curAnswerPath = this.getQuestionFilePath(questionIndex);
			 updateNextSequence();
			 String fileName = nextSequence +".cmimg";
			// The gallery image is compressed from its resolved path into the same numbered .cmimg
			// scheme as photos; a failed compression shows image_damaged and adds nothing.
			boolean rv = ImageUtils.compressImageLow(imagePath, curAnswerPath + File.separator + fileName);
			if (!rv) {
				Toast.makeText(this, getString(R.string.image_damaged), Toast.LENGTH_SHORT).show();
				return;
			}

			if (imageDir.toString().length() > 0) {

				com.lornero.xmf.xmfp100.model.AnswerRecord curItem = createAnswerItem("2");
				curItem.setAnswerItem(currentQuestion.getQuestionId() + File.separator + fileName);
				answerItems.add(curItem);
				saveCurrentAnswerToDb();

				chatAdapter.notifyDataSetChanged();
			}
		
		}else if (requestCode == 4 && resultCode == 5) {// 录制视频
			 moreChooseLayout.setVisibility(View.GONE);
			 // Video result code 5 carries videoFilePath; only the text after the last separator
			 // is kept, prefixed with the question id, and stored as a type "4" row.
			 String s = data.getStringExtra("videoFilePath");
			 String[] parts = s.split(File.separator);
			 String fileName = parts[parts.length - 1];

			 if (fileName.length() > 0) {
					com.lornero.xmf.xmfp100.model.AnswerRecord curItem = createAnswerItem("4");
					curItem.setAnswerItem(currentQuestion.getQuestionId() + File.separator + fileName);
					answerItems.add(curItem);
					saveCurrentAnswerToDb();
					chatAdapter.notifyDataSetChanged();
				}
		} else if (requestCode == 100) {// 选择附件
			// This branch does not check resultCode; it relies on the null checks below to end
			// when no file came back.
			moreChooseLayout.setVisibility(View.GONE);
			if(data == null){
				return;
			}
			String selectedFilePath = ImageUtils.getFilePathFromUri(this, data.getData());
			if(selectedFilePath == null){
				return;
			}
			
			File sourceFile = new File(selectedFilePath);
			// 52428800 bytes is 50 × 1024 × 1024; larger files show file_too_big and nothing is
			// copied.
			if(sourceFile.length() > 52428800L){
				ImageUtils.showToast(this, getString(R.string.file_too_big));
				return;
			}
			Log.i("--9090--", "path = "+selectedFilePath);
			com.lornero.xmf.xmfp100.model.Question question = (com.lornero.xmf.xmfp100.model.Question) questions.get(questionIndex);
			
			String targetDir = ImageUtils.getAnswerDir(userSession.getCountText(),assignmentId)
					 + File.separator + assignmentId
					 + File.separator + question.getQuestionId();
			String fileName;
			// The name is the text after the last '/': "/x/a/report.pdf" gives "report.pdf", a
			// path ending in '/' gives an empty name, and a path whose only '/' is at index 0, or
			// has none, keeps the whole path.
			int idx = selectedFilePath.lastIndexOf("/");
			if(idx > 0){
				int fileNameStartIndex = idx+1;
				if(fileNameStartIndex >  selectedFilePath.length()-1 ){
					fileName = "";
				}else{
					fileName = selectedFilePath.substring(fileNameStartIndex);
				}
			}else{
				fileName = selectedFilePath;
			}
			// Compares <questionId>/<name> with every in-memory item's answerItem, so one question
			// cannot hold two attachments with the same name; a duplicate shows file_name_dup and
			// copies nothing.
			if(!isAttachmentNameUnique(currentQuestion.getQuestionId()+File.separator+fileName)){
				ImageUtils.showToast(this, getString(R.string.file_name_dup));//文件名重复
				return;
			}
			Log.i("--9090--", "fujianName = "+fileName);
			
			updateNextSequence();
			
			String destPath = targetDir + File.separator + fileName;
			File destFile = new File(destPath);
			if (!destFile.getParentFile().exists()) // 目标目录可能未创建
			{
				destFile.getParentFile().mkdirs();
			}
			
			// Unlike photos, the copy keeps its own file name rather than a sequence number.
			ImageUtils.copyFile(selectedFilePath, destPath);

			if (imageDir.toString().length() > 0) {

				// Attachment rows use type "5" and the same <questionId>/<name> relative form as
				// images and videos.
				com.lornero.xmf.xmfp100.model.AnswerRecord curItem = createAnswerItem("5");
				curItem.setAnswerItem(currentQuestion.getQuestionId() + File.separator + fileName);
				answerItems.add(curItem);

				saveCurrentAnswerToDb();

				chatAdapter.notifyDataSetChanged();
			}
		}
	}
    
	/**
	 * 根据已有回答项计算下一个可用的序号
	 */
	final void updateNextSequence() {
		// Result is one more than the largest answerNum among the items, or 1 for an empty list:
		// numbers 3 and 7 give 8.
		nextSequence = 1;
		if (answerItems.size() == 0) {
			nextSequence = 1;
			return;
		}
		
		// 找出内存中最大的 answerNum
		for (Iterator it = answerItems.iterator(); it.hasNext(); ) {
			com.lornero.xmf.xmfp100.model.AnswerRecord temp = (com.lornero.xmf.xmfp100.model.AnswerRecord) it.next();
			// Gaps are not reused, and every item's answerNum must parse as an int or parseInt
			// throws.
			if (Integer.parseInt(temp.getAnswerNum()) >= nextSequence)
				nextSequence = Integer.parseInt(temp.getAnswerNum())+1;
		}
	}
	
	private Boolean isAttachmentNameUnique(String attachmentFileName){
		// The empty-list shortcut gives the same result the loop would; the answer is boxed as a
		// Boolean.
		if (answerItems.size() == 0) {
			return true;
		}
		for (Iterator it = answerItems.iterator(); it.hasNext(); ) {
			com.lornero.xmf.xmfp100.model.AnswerRecord temp = (com.lornero.xmf.xmfp100.model.AnswerRecord) it.next();
			if (temp.getAnswerItem().equals(attachmentFileName))
				return false;
		}
		return true;
	}
	
	com.lornero.xmf.xmfp100.model.AnswerRecord createAnswerItem(String answerType) {
		// Fills the key fields from the session, the assignment and the current question, stamps
		// createTime in seconds, sets cycle "0", isPiGai "0" and the next sequence number, and
		// leaves answerItem for the caller.
		updateNextSequence();
		com.lornero.xmf.xmfp100.model.AnswerRecord answerItem = new com.lornero.xmf.xmfp100.model.AnswerRecord();
		answerItem.setUserId(AssignmentSession.getInstance().getCountText());
		answerItem.setAssignmentId(assignment.getAssignmentId());
		answerItem.setClassId(assignment.getClassId());
		answerItem.setQuestionId(currentQuestion.getQuestionId());
		answerItem.setAnswerType(answerType);
		answerItem.setCreateTime(System.currentTimeMillis()/1000+"");
		answerItem.setCycleNum("0");
		answerItem.setIsPiGai("0");
		answerItem.setAnswerNum("" + nextSequence);

		return answerItem;
	}

	/**
	 * 根据questions中的index记录，得到对应问题的答案存放路径
	 * @param _questionIndex 问题索引
	 * @return 问题答案的文件夹
	 */
	 String getQuestionFilePath(int _questionIndex)
	 {
	 // The index must be within questions; unlike getAssignmentAnswerDir, the path has no trailing
	 // separator.
	 com.lornero.xmf.xmfp100.model.Question question = (com.lornero.xmf.xmfp100.model.Question) questions.get(_questionIndex);
	 String answerPath = ImageUtils.getAnswerDir(userSession.getCountText(), assignmentId) 
		 + File.separator + assignmentId
		 + File.separator + question.getQuestionId();
	return answerPath;
	 }

	/**
	 * 重新从数据库加载作业与回答数据
	 */
	void reloadAnswerData() {
		// Repeats the answer part of loadData against fresh database reads: assignment,
		// currentAnswer (or an empty one with the same keys), answerItems, then the display-only
		// rows and nextSequence. currentQuestion must already be set, and a missing assignment row
		// makes the calls below throw.
		com.lornero.xmf.xmfp100.dao.DaoManager dbHelper = MyApplication.getDbHelper();
		assignment = dbHelper.findAssignment(assignmentId, userId, classId);
		currentAnswer = dbHelper.findAnswer(currentQuestion.getQuestionId(), assignment.getAssignmentId(), userId);
		if (currentAnswer == null) {
			currentAnswer = new QuestionRecord();
			currentAnswer.setUserId(userId);
			currentAnswer.setAssignmentId(assignment.getAssignmentId());
			currentAnswer.setQuestionId(currentQuestion.getQuestionId());
			currentAnswer.setClassId(assignment.getClassId());
		}
		answerItems = dbHelper.findAnswerItems(currentQuestion.getQuestionId(), assignment.getAssignmentId(), userId);
		if (null == answerItems) {
			answerItems = new ArrayList();
		}
		// The submit time-point row is put first in the list.
		if (ImageUtils.isNotEmpty(beginSubmitTime) && Long.parseLong(beginSubmitTime) > 0) {
			com.lornero.xmf.xmfp100.model.AnswerRecord beginItem = new com.lornero.xmf.xmfp100.model.AnswerRecord();
			beginItem.setAnswerType("100");
			beginItem.setAnswerItem(beginSubmitTime);
			answerItems.add(0, beginItem);
		}
		// The send-back time point goes just before the first item whose isPiGai is "1", or at the
		// end when there is none: for [a, b with isPiGai "1", c] it lands at index 1.
		if (ImageUtils.isNotEmpty(beginSendbackTime) && Long.parseLong(beginSendbackTime) > 0) {
			com.lornero.xmf.xmfp100.model.AnswerRecord beginItem = new com.lornero.xmf.xmfp100.model.AnswerRecord();
			beginItem.setAnswerType("100");
			beginItem.setAnswerItem(beginSendbackTime);
			int ix = 0;
			for (Iterator iterator = answerItems.iterator(); iterator.hasNext();) {
				com.lornero.xmf.xmfp100.model.AnswerRecord curItem = (com.lornero.xmf.xmfp100.model.AnswerRecord) iterator.next();
				if (curItem.getIsPiGai().equals("1"))
					break;
				++ix;
			}
			answerItems.add(ix, beginItem);
		}
		// In view mode only, a finished or sent-back assignment with a positive truncated score
		// gets a type "1" score row marked isPiGai "1", placed with the same search as the
		// send-back row.
		if (mode == 1) {
			String status = getStatusText(Integer.parseInt(assignment.getStatusId()), Integer.parseInt(assignment.getCycleCount()));
			if (assignment.getAssignmentType().equals("4")) {
				status = getString(R.string.readed);
			}
			if (status.equals(getString(R.string.finished)) || status.equals(getString(R.string.sendback))) {
				int studentScore = (int) Double.parseDouble(assignment.getStudentScore());
				if (studentScore > 0) {
					com.lornero.xmf.xmfp100.model.AnswerRecord scoreItem = new com.lornero.xmf.xmfp100.model.AnswerRecord();
					scoreItem.setAnswerType("1");
					scoreItem.setAnswerItem(getString(R.string.score_info) + studentScore + getString(R.string.score_info2));
					scoreItem.setIsPiGai("1");
					int ix = 0;
					for (Iterator iterator = answerItems.iterator(); iterator.hasNext();) {
						com.lornero.xmf.xmfp100.model.AnswerRecord curItem = (com.lornero.xmf.xmfp100.model.AnswerRecord) iterator.next();
						if (curItem.getIsPiGai().equals("1"))
							break;
						++ix;
					}
					answerItems.add(ix, scoreItem);
				}
			}
		}
		updateNextSequence();
	}

	/**
	 * 下载完成后刷新头部信息并初始化对话区域
	 */
	void initDownloadedViews() {
		// Header parts are refreshed only when the assignment exists and bindQuestionViews has
		// already set congratsText; the chat wiring below runs in any case and needs answerItems
		// and currentQuestion.
		if (assignment != null && congratsText != null) {
			int studentScoreLevel = (int) Double.parseDouble(assignment.getStudentScore());
			updateStarIcons(studentScoreLevel);
			updateBigStarIcons(studentScoreLevel);
			if (studentScoreLevel > 0) {
				congratsText.setText(getString(R.string.score_info) + studentScoreLevel + getString(R.string.score_info2));
			}
			congratsLayout.setVisibility(View.GONE);
			if (statusText != null) {
				String status = getStatusText(Integer.parseInt(assignment.getStatusId()), Integer.parseInt(assignment.getCycleCount()));
				if (assignment.getAssignmentType().equals("4")) {
					status = getString(R.string.readed);
				}
				statusText.setText(status);
				statusText.setTextColor(getStatusColor(status));
			}
		}
		// answerItems must be filled, for example by reloadAnswerData, before this adapter is
		// built.
		chatAdapter = new com.lornero.xmf.xmfp100.ui.adapter.ChatAdapter(this, answerItems, assignment, currentQuestion.getQuestionId(), mode);
		chatListView.setAdapter(chatAdapter);
		voiceButton.setOnClickListener(new ToggleInputClickListener(this));
		keyboardButton.setOnClickListener(new ToggleInputBarClickListener(this));
		plusButton.setOnClickListener(new TogglePanelClickListener(this));
		messageEditText.setOnClickListener(new HidePanelClickListener(this));
		messageEditText.addTextChangedListener(new InputTextWatcher(this));
		sendButton.setOnClickListener(new SendTextClickListener(this));
		cameraButton.setOnClickListener(new PhotoClickListener(this));
		galleryButton.setOnClickListener(new GalleryClickListener(this));
		videoButton.setOnClickListener(new VideoClickListener(this));
		// From here resetVoicePlayer and playVoiceFile have a player to work with.
		mediaPlayer = new MediaPlayer();
		recordingView.setOnLongClickListener(new RecordLongClickListener2(this));
		recordingView.setOnTouchListener(new RecordTouchListener3(this));
		initVoicePopup();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 锁定屏幕方向
		ImageUtils.lockScreenOrientation(this);
		ImageUtils.setAppLanguage(this);
		// A recreated activity copies the session saved in onSaveInstanceState back into the
		// singleton before loadData or loadOfflineData reads it.
		if((savedInstanceState != null)) {
			AssignmentSession us = (AssignmentSession) savedInstanceState.getSerializable("UserInfo");
			if(us != null) AssignmentSession.getInstance().copyFrom(us);
		}

		// 外界传递进来，默认为0，表示不需要下载数据,为1需要下载数据
		downloadMode = getIntent().getIntExtra("downLoadMode", 0);
		
		// 设置动作接收器
		IntentFilter filter = new IntentFilter();
		filter.addAction("NEW_NOTICE_FLAG");
		// The receiver is registered before any early return, so onDestroy can always try to
		// unregister it.
		// From Android 13 a receiver registered at run time says whether other apps may reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(noticeReceiver, filter, RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(noticeReceiver, filter);
		}
				
		// 需要下载数据
		if( downloadMode == 1){
			//判断网络
			if (!ImageUtils.isNetworkAvailable(this)) {
				// Without network in download mode the activity returns before setContentView, so
				// none of the views exist and only message 10 is handled.
				handler.sendEmptyMessage(10);//网络不可用
				return;
			}

			// Message 8 goes out before the blocking database load starts.
			handler.sendEmptyMessage(8);
			// A false result closes the activity before any layout is set.
			boolean ok = loadOfflineData();
			if( !ok){
				finish();
				return;
			}
			
			setContentView(R.layout.activity_answer);
			voiceButton = (ImageButton) findViewById(R.id.aa_ib_voice);
			keyboardButton = (ImageButton) findViewById(R.id.aa_ib_keyboard);
			messageEditText = (EditText) findViewById(R.id.aa_et_sendmessage);
			recordingView = (View) findViewById(R.id.aa_ll_recording);
			sendButton = (Button) findViewById(R.id.aa_btn_send_button);
			plusButton = (ImageButton) findViewById(R.id.aa_ib_plus);
			moreChooseLayout = (RelativeLayout) findViewById(R.id.aa_rl_moreChoose);
			bottomLayout = (RelativeLayout) findViewById(R.id.aa_rl_bottom);
			if (mode == 1) {
				bottomLayout.setVisibility(View.GONE);
			} else
				bottomLayout.setVisibility(View.VISIBLE);
			cameraButton = (ImageButton) findViewById(R.id.aa_ib_chat_camera);
			galleryButton = (ImageButton) findViewById(R.id.aa_ib_chat_xiangce);
			videoButton = (ImageButton) findViewById(R.id.aa_ib_chat_video);
			titleText = (TextView) findViewById(R.id.aa_tv_pls_talk);
			headerView = LayoutInflater.from(this).inflate(R.layout.view_item_question_detail,
					null);
			chatListView = (ListView) findViewById(R.id.aa_lv_chatting_history);
			chatListView.addHeaderView(headerView);
			// Runs after addHeaderView, since it looks up its views inside headerView.
			bindQuestionViews();
			
			if (this.downloadMode ==1) {
			     // Copied on the UI thread just before VerifyTask starts.
			     assignmentCopy = AssignmentSession.getInstance().getAssignment();
			     try {
					// In this path the chat adapter and input listeners are not set until
					// initDownloadedViews runs.
					new Thread(new VerifyTask(this)).start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			return;
		}else{

			// 加载数据正常流程
			boolean ok = loadData();
			if (!ok) {
				finish();
				return;
			}
			
			setContentView(R.layout.activity_answer);
			voiceButton = (ImageButton) findViewById(R.id.aa_ib_voice);
			keyboardButton = (ImageButton) findViewById(R.id.aa_ib_keyboard);
			messageEditText = (EditText) findViewById(R.id.aa_et_sendmessage);
			recordingView = (View) findViewById(R.id.aa_ll_recording);
			sendButton = (Button) findViewById(R.id.aa_btn_send_button);
			plusButton = (ImageButton) findViewById(R.id.aa_ib_plus);
			moreChooseLayout = (RelativeLayout) findViewById(R.id.aa_rl_moreChoose);
			bottomLayout = (RelativeLayout) findViewById(R.id.aa_rl_bottom);
			if (mode == 1) {
				bottomLayout.setVisibility(View.GONE);
			} else
				bottomLayout.setVisibility(View.VISIBLE);
			cameraButton = (ImageButton) findViewById(R.id.aa_ib_chat_camera);
			galleryButton = (ImageButton) findViewById(R.id.aa_ib_chat_xiangce);
			videoButton = (ImageButton) findViewById(R.id.aa_ib_chat_video);
			fileButton = (ImageButton) findViewById(R.id.aa_ib_chat_fujian);
			titleText = (TextView) findViewById(R.id.aa_tv_pls_talk);
			headerView = LayoutInflater.from(this).inflate(R.layout.view_item_question_detail,
					null);
			chatListView = (ListView) findViewById(R.id.aa_lv_chatting_history);
			chatListView.addHeaderView(headerView);
			bindQuestionViews();	
			
			
			// The adapter goes on after addHeaderView, so the header appears above the chat rows.
			chatAdapter = new com.lornero.xmf.xmfp100.ui.adapter.ChatAdapter(
					this,
					answerItems, assignment, currentQuestion.getQuestionId(),mode);
			chatListView.setAdapter(chatAdapter);


			// 声音按钮
			voiceButton.setOnClickListener(new ToggleInputPanelListener(this));
			
			// 键盘按钮
			keyboardButton.setOnClickListener(new ToggleKeyboardPanelListener(this));
			
			// Plus按钮
			plusButton.setOnClickListener(new ToggleLayoutClickListener(this));
						
			// 点击键盘区域
			messageEditText.setOnClickListener(new AnswerHideClickListener(this));
			
			messageEditText.addTextChangedListener(new AnswerTextWatcher(this));
			
			// 发送信息按钮
			sendButton.setOnClickListener(new AnswerSendClickListener(this));
			
			// 拍照
			cameraButton.setOnClickListener(new TakePhotoClickListener(this));
			
			// 相册
			galleryButton.setOnClickListener(new GalleryClickListener(this));
			
			// 录像
			videoButton.setOnClickListener(new RecordVideoClickListener(this));
			
			// 附件
			fileButton.setOnClickListener(new FileButtonListener(this));
			
			
			// 初始化播放器对象
			mediaPlayer = new MediaPlayer();
			

			// 录音按钮
			recordingView.setOnLongClickListener(new RecordLongClickListener(this));
			recordingView.setOnTouchListener(new RecordTouchListener2(this));

			initVoicePopup();
			
		}

	}

	@Override
	protected void onDestroy() {
		// Both timers are cancelled so no deadline or countdown task runs after the activity is
		// gone, and the player is released.
		super.onDestroy();
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// The countdown pair is created elsewhere in the class and may still be null here.
		if (countdownTimerTask != null) {
			countdownTimerTask.cancel();
			countdownTimerTask = null;
		}
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
		// mediaPlayer is null when onCreate returned before creating it.
		if (null != mediaPlayer) {
			mediaPlayer.release();
		}
		try {
			// onCreate registers the receiver before any early return, yet a second unregister or
			// one for an unregistered receiver throws IllegalArgumentException; only the case
			// whose message says it was not registered is swallowed, and any other message is
			// rethrown.
			unregisterReceiver(noticeReceiver);
		} catch (IllegalArgumentException e) {
			// if another exception, rethrow
			if (!e.getMessage().contains("Receiver not registered"))
				throw e;
		}
	}

	@Override
	protected void onPause() {
		// The position is kept only while something is playing; stop() then ends playback.
		if (null != mediaPlayer && mediaPlayer.isPlaying()) {
			playPosition = mediaPlayer.getCurrentPosition();
			mediaPlayer.stop();
		}
		super.onPause();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Reads back what onSaveInstanceState wrote; an absent "position" key gives 0 and an
		// absent "path" leaves playFile unchanged.
		playPosition = savedInstanceState.getInt("position");
		String audioFilePath = savedInstanceState.getString("path");
		if (null != audioFilePath) {
			playFile = new File(audioFilePath);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Seeks once to the saved position and clears it, so later resumes do not seek again;
		// nothing happens when no file was stored or the position is 0.
		if (null != playFile && playPosition > 0) {
			mediaPlayer.seekTo(playPosition);
			playPosition = 0;
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The session singleton is saved as a Serializable so onCreate can copy it back after the
		// activity is recreated.
		outState.putInt("position", playPosition);
		if (null != playFile) {
			outState.putString("path", playFile.getAbsolutePath());
		}
		outState.putSerializable("UserInfo",AssignmentSession.getInstance());
		super.onSaveInstanceState(outState);
	}


	/**
	 * 从头播放指定的音频文件
	 * 
	 * @param path 音频文件路径
	 */
	void playVoiceFile(String path) throws IOException {
		// reset puts the player back to idle, so setDataSource is accepted whatever state it was
		// in; prepare is synchronous, and an IOException from a bad path reaches the caller before
		// isPlaying is set.
		mediaPlayer.reset();
		mediaPlayer.setDataSource(path);
		mediaPlayer.prepare();
		mediaPlayer.start();
		isPlaying = true;
	}
	
	/**
	 * The adapter gets the new index as well; the loop below only updates rows that currently have
	 * views on screen.
	 */
	void highlightPlayingItem(int newItemIndex) {
		chatAdapter.setPlayingPosition(newItemIndex);
		
		for (int i = 0; i < answerItems.size(); ++i) {
			
			// Each row's icon is found by its position tag, so rows not on screen give null and
			// are skipped.
			ImageView imageView = (ImageView) chatListView.findViewWithTag(i);
			if (null == imageView) {
				continue;
			}
			AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
			if (null == animationDrawable) {
				continue;
			}
			// stop then start makes the chosen animation begin again from its first frame; -1
			// matches no row and stops every visible one.
			if (i == newItemIndex) {
				animationDrawable.stop();
				animationDrawable.start();
				imageView.setVisibility(View.VISIBLE);
			} else {
				animationDrawable.stop();
				imageView.setVisibility(View.GONE);
			}
		}
	}

	private boolean loadData() {
		// Same setup as loadOfflineData, but the deadline task is TimeOverTask and the method goes
		// on to load the current answer and its items.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		answerDao = MyApplication.getDbHelper();

		timer = new Timer();
		selectedIndex = -1;
		isPlaying = false;
		playingIndex = -1;

		imageDir = StoragePaths.cropPicPath; // imageDir是裁剪后图片存放路径

		maxRecordDurationMs = 60 * 1000;
		lastTickTime = System.currentTimeMillis();
		questionIndex = 0;

		userSession = AssignmentSession.getInstance();
		userId = userSession.getCountText();
		assignmentId = getIntent().getStringExtra("assignmentId");
		classId = getIntent().getStringExtra("classId");
		questionId = getIntent().getStringExtra("questionId");
		mode = getIntent().getIntExtra("mode", 0);
		answerTime = getIntent().getIntExtra("answerTime", -1);
		beginSubmitTime = getIntent().getStringExtra("beginSubmitTime");
		beginSendbackTime = getIntent().getStringExtra("beginSendbackTime");
		Log.d(TAG, "answerTime:" + answerTime);

		try {
			com.lornero.xmf.xmfp100.dao.DaoManager dbHelper = MyApplication.getDbHelper();
			assignment = dbHelper.findAssignment(assignmentId, userId, classId);
			if (null != assignment) {
				if (mode == 0) { // 实时计时。
					// 作业截至时间设置按本地时间，不和服务器比较
					Log.i("--009900--", "initData,进入定时器");
					deadline = Long.parseLong(assignment.getFinishTime());
					if (deadline != 0 && answerTime == -1) {
						long timeNow = System.currentTimeMillis();
						long timeLength = deadline * 1000 - timeNow;// 距截止时长
						
						if(timeLength >= 0){
							timerTask = new TimeOverTask(this);
							timer.schedule(timerTask, timeLength); // 开启定时器
						}
					}
				}
			}

			questions = dbHelper.findQuestions(assignmentId, userId);
			locateQuestionIndex();
			questionCount = questions.size();

			if (null == assignment || null == questions || questionCount == 0) {
				return false;
			}

			currentQuestion = (com.lornero.xmf.xmfp100.model.Question) questions.get(questionIndex);

			// When no answer row exists yet, a new record with the same keys is built, so
			// saveCurrentAnswerToDb always has keys to delete and insert by.
			currentAnswer = dbHelper.findAnswer(currentQuestion.getQuestionId(), assignment.getAssignmentId(),
					userId);
            if (currentAnswer == null) {
				currentAnswer = new QuestionRecord();
				currentAnswer.setUserId(userId);
				currentAnswer.setAssignmentId(assignment.getAssignmentId());
				currentAnswer.setQuestionId(currentQuestion.getQuestionId());
				currentAnswer.setClassId(assignment.getClassId());
			}

			answerItems = dbHelper.findAnswerItems(currentQuestion.getQuestionId(), assignment.getAssignmentId(), userId);

			 if(null == answerItems) {
				 answerItems = new ArrayList();
			 }
			 
			 // 提交时间点作为一条消息显示在最前面
			 if (ImageUtils.isNotEmpty(beginSubmitTime) && Long.parseLong(beginSubmitTime) > 0) {
				 com.lornero.xmf.xmfp100.model.AnswerRecord beginItem = new com.lornero.xmf.xmfp100.model.AnswerRecord();
				 beginItem.setAnswerType("100");
				 beginItem.setAnswerItem(beginSubmitTime);
				 answerItems.add(0, beginItem);
			}
			// 退回时间点插在第一个批改项之前
			if(ImageUtils.isNotEmpty(beginSendbackTime) && Long.parseLong(beginSendbackTime) > 0) {
				com.lornero.xmf.xmfp100.model.AnswerRecord beginItem = new com.lornero.xmf.xmfp100.model.AnswerRecord();
				beginItem.setAnswerType("100");
				beginItem.setAnswerItem(beginSendbackTime);
				int ix = 0;
				for (Iterator iterator = answerItems.iterator(); iterator.hasNext();) {
					com.lornero.xmf.xmfp100.model.AnswerRecord curItem = (com.lornero.xmf.xmfp100.model.AnswerRecord) iterator.next();
					if(curItem.getIsPiGai().equals("1"))
						break;
					++ix;
				} 
				answerItems.add(ix, beginItem);
			}
			 
			// 查看模式下，已完成或退回且得分>0时插入一条得分信息
			if (mode == 1) {
				String status = getStatusText(Integer.parseInt(assignment.getStatusId()), Integer.parseInt(assignment.getCycleCount())); // 作业状态
				if (assignment.getAssignmentType().equals("4")) {
					status = getString(R.string.readed);// 广播不管是否提交状态均显示已阅
				}
				if (status.equals(getString(R.string.finished)) || status.equals(getString(R.string.sendback))) {
	
					int studentScore = (int) Double.parseDouble(assignment.getStudentScore());
					if (studentScore > 0) {

						com.lornero.xmf.xmfp100.model.AnswerRecord curItem = new com.lornero.xmf.xmfp100.model.AnswerRecord();
						curItem.setAnswerType("1");
						curItem.setAnswerItem(getString(R.string.score_info) + studentScore + getString(R.string.score_info2));
						curItem.setIsPiGai("1");
						int ix = 0;
						for (Iterator iterator = answerItems.iterator(); iterator.hasNext();) {
							com.lornero.xmf.xmfp100.model.AnswerRecord curItem2 = (com.lornero.xmf.xmfp100.model.AnswerRecord) iterator.next();
							if(curItem2.getIsPiGai().equals("1"))
								break;
							++ix;
						} 
						answerItems.add(ix, curItem);
					}
	
				}
			}
			// Computed last, so the first new item gets the number after the largest one loaded.
			updateNextSequence();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

	/**
	 * Same check as downloadFile's first test, written with the constant first so a null state
	 * gives false instead of throwing.
	 */
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
    
}
