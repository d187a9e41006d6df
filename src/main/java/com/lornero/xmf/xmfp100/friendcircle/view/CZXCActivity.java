/*
 * Shows a pull-to-refresh list of Homework moments, with a type-filter dialog, a reply popup and a
 * bottom comment-input popup. onCreate builds the four Category choices, both popups, an
 * InfoAdapter over the moments list and the type dialog. onResume then either starts the
 * cached-load task and posts message 264 to the handler when no network is found, or starts the
 * network load task. Each adapter callback reaches GrowthListener, which calls a synchronized
 * method that starts a new Thread running a task built with this activity. The static helpers take
 * the activity as a parameter and work on its package-private fields (moments, filteredMoments,
 * pageIndex, progressDialog).
 */
package com.lornero.xmf.xmfp100.friendcircle.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.friendcircle.adapter.InfoAdapter;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.Category;
import com.lornero.xmf.xmfp100.model.Homework;
import com.lornero.xmf.xmfp100.ui.adapter.StringChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class CZXCActivity extends Activity {
	private static final String TAG = "xmfp100-"
			+ CZXCActivity.class.getSimpleName();

	/**
	 * Assigned only inside GrowthListener.comment, so it stays null until the comment input has
	 * been opened once.
	 */
	InputMethodManager inputMethodManager;

	private RelativeLayout rootLayout;

	PullToRefreshListView pullRefreshList;
	/**
	 * Built in onCreate over the moments list itself, so its rows follow what moments holds, not
	 * filteredMoments.
	 */
	InfoAdapter adapter;

	EditText replyInput;
	private Button sendButton;

	PopupWindow replyPopup;
	PopupWindow inputPopup;

	Dialog typeDialog;
	/**
	 * Holds the four Category entries with ids "-1", "0", "1" and "2", in that order; the same
	 * list backs the StringChoiceAdapter in the type dialog.
	 */
	List typeList;

	int pageIndex;
	List moments;// 原始数据
	List filteredMoments;// 按类型整理后的数据
	ProgressDialog progressDialog;
	/**
	 * Starts as the "-1" entry; updateTitle reads its name, so it must be set before any
	 * updateTitle call.
	 */
	Category selectedType;

	private TextView titleView;

	Handler handler = new CZXCMessageHandler(this);

	/**
	 * Appends the selected type's name in parentheses to the album title string, and does nothing
	 * until onCreate has found titleView.
	 */
	final void updateTitle() {
		if (titleView != null) {
			String title = getString(R.string.growth_album) + ("("
					+ selectedType.getName() + ")");
			titleView.setText(title);
		}
	}

	// Fills filteredMoments with the moments of the given type ("-1" means all)
	static void filterMoments(CZXCActivity activity, Category type) {
		// Created lazily so the method still works if the list was never set up.
		if (activity.filteredMoments == null) {
			activity.filteredMoments = new ArrayList();
		}
		// Cleared first so repeated filtering replaces the previous result instead of appending to
		// it.
		activity.filteredMoments.clear();
		// The "-1" id copies every moment in its original order. Any other id keeps only moments
		// whose getCount() string equals the type id, e.g. type "1" keeps moments with getCount()
		// "1". An empty moments list gives an empty result either way.
		if (type.getId().equals("-1")) {
			activity.filteredMoments.addAll(activity.moments);
			return;
		}
		for (Homework moment : (List<Homework>) activity.moments) {
			if (type.getId().equals(moment.getCount())) {
				activity.filteredMoments.add(moment);
			}
		}
	}

	static void showToast(CZXCActivity activity, String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Created once and reused; it is not cancelable, so only dismissProgress hides it.
	 */
	static void showProgress(CZXCActivity activity, String message) {
		if (activity.progressDialog == null) {
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.progressDialog.setIndeterminate(false);
			activity.progressDialog.setCancelable(false);
		}
		// When the dialog is already showing, the new message is not applied; a finishing activity
		// gets no dialog.
		if (!activity.progressDialog.isShowing() && !activity.isFinishing()) {
			activity.progressDialog.setMessage(message);
			activity.progressDialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden.
	 */
	static void dismissProgress(CZXCActivity activity) {
		ProgressDialog dialog = activity.progressDialog;
		if (dialog != null && dialog.isShowing()) {
			activity.progressDialog.dismiss();
		}
	}

	static int resetPageIndex(CZXCActivity activity) {
		activity.pageIndex = 0;
		return 0;
	}

	// Joins the ids of all loaded moments, separated by commas
	static String joinMomentIds(CZXCActivity activity) {
		// Joins getStatus() values, and the first element goes in without a comma. E.g. statuses
		// "7", "9", "12" give "7,9,12"; an empty list gives "".
		String ids = "";
		int index = 0;
		for (Homework moment : (List<Homework>) activity.moments) {
			if (index == 0) {
				ids = ids + moment.getStatus();
			} else {
				ids = ids + "," + moment.getStatus();
			}
			index++;
		}
		return ids;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageUtils.lockScreenOrientation(this);
		ImageUtils.setAppLanguage(this);

		// onSaveInstanceState saves the session singleton under "UserInfo"; on recreation its
		// state is copied into the current singleton instance rather than replacing it.
		if (savedInstanceState != null) {
			// Restore value of members from saved state
			AssignmentSession session = (AssignmentSession) savedInstanceState
					.getSerializable("UserInfo");

			if (session != null) {
				AssignmentSession.getInstance().copyFrom(session);
			}
		}

		setContentView(R.layout.activity_czxc);

		pageIndex = 0;

		// 成长相册

		moments = new ArrayList();
		filteredMoments = new ArrayList();
		typeList = new ArrayList();
		// filterMoments compares against these ids; "-1" is its match-everything case.
		Category itemCategory = new Category("-1", getString(R.string.all));
		Category itemCategory2 = new Category("0", getString(R.string.general));
		Category itemCategory3 = new Category("1", getString(R.string.teach));
		Category itemCategory4 = new Category("2", getString(R.string.honor));
		typeList.add(itemCategory);
		typeList.add(itemCategory2);
		typeList.add(itemCategory3);
		typeList.add(itemCategory4);
		// Default selection is "all", so the updateTitle call below has a name to show.
		selectedType = itemCategory;

		titleView = (TextView) this.findViewById(R.id.afc_tv_title);
		updateTitle();
		rootLayout = (RelativeLayout) findViewById(R.id.friend_circle);

		// Initialize replyPopup window
		View replyPopupView = getLayoutInflater().inflate(R.layout.fc_reply,
				null);
		replyPopup = new PopupWindow(replyPopupView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		replyPopup.setAnimationStyle(R.style.reply_window_anim2);// 设置动画
		replyPopup.setOutsideTouchable(true);// 设置点击外部消失
		ImageUtils.disableTouchModal(replyPopup);
		replyPopupView.setFocusable(true);
		replyPopupView.setFocusableInTouchMode(true);
		// The two focus settings above let the content view receive key events through this
		// listener.
		replyPopupView.setOnKeyListener(new PopupKeyListener(this));

		// Initialize inputPopup window
		View inputPopupView = getLayoutInflater().inflate(
				R.layout.fc__replay_input, null);
		// Full-width input bar; GrowthListener.comment anchors it at the bottom of rootLayout.
		inputPopup = new PopupWindow(inputPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		inputPopup.setBackgroundDrawable(getResources().getDrawable(R.color.white));
		inputPopup.setOutsideTouchable(true);

		replyInput = (EditText) inputPopupView.findViewById(R.id.reply);
		sendButton = (Button) inputPopupView.findViewById(R.id.send_msg);

		pullRefreshList = (PullToRefreshListView) findViewById(R.id.afc_pull_refresh_list);

		pullRefreshList
				.setOnRefreshListener(new PullToRefreshListener(this));

		// Touch listeners go on both the pull-to-refresh wrapper and its inner ListView, so
		// touches on either view are seen.
		pullRefreshList.setOnTouchListener(new AlbumPopupOutsideTouchListener(
				this));

		((ListView) pullRefreshList
				.getRefreshableView())
				.setOnTouchListener(new PopupBackgroundTouchListener(this));

		adapter = new InfoAdapter(this, moments, replyPopup,
				inputPopup, new GrowthListener());

		((ListView) pullRefreshList
				.getRefreshableView()).setSelector(new ColorDrawable(
				Color.TRANSPARENT));
		((ListView) pullRefreshList
				.getRefreshableView()).setAdapter(adapter);

		// BOTH allows pulling from the top and the bottom; getLoadingLayoutProxy(false, true)
		// returns only the end loading layout, so these three labels apply to pull-up loading.
		pullRefreshList.setMode(PullToRefreshBase.Mode.BOTH);
		pullRefreshList.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.pull_to_load));
		pullRefreshList.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.loading));
		pullRefreshList.getLoadingLayoutProxy(false, true)
				.setReleaseLabel(getString(R.string.release_to_load));

		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.view_dialog_type_choice, null);
		ListView listView = (ListView) dialogView
				.findViewById(R.id.lv_vdcc_type);
		listView.setAdapter(new StringChoiceAdapter(this, typeList));
		// 设置listview的监听器
		listView.setOnItemClickListener(new AlbumPopupItemClickListener(
				this));

		typeDialog = new Dialog(this, R.style.dialog);
		typeDialog.setContentView(dialogView);
		Window dialogWindow = typeDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Dialog width is 70% of the screen's short side, truncated to int; e.g. a short side of
		// 1080 px gives 756.
		lp.width = (int) (MyApplication.screenShortSide * 0.7);
		dialogWindow.setGravity(Gravity.CENTER);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the reply popup whenever the activity leaves the foreground.
		if (replyPopup != null)
			replyPopup.dismiss();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Offline, the page index resets, the cached-load task starts on its own thread and
		// message 264 is posted at once, without waiting for that thread. Online, only the network
		// load task starts. This runs on every resume, including the first.
		if (!ImageUtils.isNetworkAvailable(this)) {
			pageIndex = 0;
			loadLocalMoments();
			handler.sendEmptyMessage(264);
		} else {
			loadMoments();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("UserInfo",
				AssignmentSession.getInstance());

		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(outState);
	}

	public void doBtnAction(View view) {
		// Dispatches clicks by view id; only the back and title ids are handled, any other id is
		// ignored.
		switch (view.getId()) {
		case R.id.afc_ll_back:
			onBackPressed();
			break;
		case R.id.afc_ll_title:
			if (typeDialog != null) {
				typeDialog.show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * synchronized only serializes thread creation; each call starts a new thread, so two quick
	 * calls run two loads at the same time.
	 */
	final synchronized void loadMoments() {
		Thread t = new Thread(new RefreshMessagesTask(this));
		t.start();
	}

	private synchronized void praiseMoment(String dataid) {
		Thread t = new Thread(new AddFavourTask(this, dataid));
		t.start();
	}

	private synchronized void unpraiseMoment(String dataid) {
		Thread t = new Thread(new MarkFavouredTask(this, dataid));
		t.start();
	}

	private synchronized void deleteMoment(String dataid) {
		Thread t = new Thread(new DeleteMessageTask(this, dataid));
		t.start();
	}

	private synchronized void loadReplies(String moment) {
		Thread t = new Thread(new CancelFavourTask(this, moment));
		t.start();
	}

	/**
	 * Passes dataid before creatorid to DeleteCommentTask, the reverse of this method's parameter
	 * order.
	 */
	final synchronized void loadComments(String creatorid, String dataid) {
		Thread t = new Thread(new DeleteCommentTask(this, dataid,
				creatorid));
		t.start();
	}

	final synchronized void sendReply(String creatorid, String cmtMessage,
			String dataid, String datemonth) {
		PostCommentTask postCommentTask = new PostCommentTask(this,
				creatorid, cmtMessage, dataid, datemonth);
		Thread t = new Thread(postCommentTask);
		t.start();
	}

	final synchronized void loadLocalMoments() {
		Thread workerThread = new Thread(
				new LoadCachedMessagesTask(this));
		workerThread.start();
	}

	/**
	 * Routes adapter callbacks to the activity's thread-starting methods. As written,
	 * showMoreReplies runs unpraiseMoment (MarkFavouredTask), cancelFavour runs loadReplies
	 * (CancelFavourTask), favour runs praiseMoment and deleteFeed runs deleteMoment.
	 */
	private final class GrowthListener implements
			InfoAdapter.ActionListener {

		@Override
		public final void showMoreReplies(String id) {
			CZXCActivity.this.unpraiseMoment(id);
		}

		@Override
		public final void deleteFeed(String id) {
			CZXCActivity.this.deleteMoment(id);
		}

		@Override
		public final void cancelFavour(String dataid) {
			CZXCActivity.this.loadReplies(dataid);
		}

		@Override
		public final void favour(String id) {
			CZXCActivity.this.praiseMoment(id);
		}

		@Override
		public final void replyTo(String cmtid, String creatorid) {
			// Offers a single "delete" item; choosing it goes to DeleteCommentDialogListener with
			// the comment id and creator id.
			AlertDialog.Builder builder = new AlertDialog.Builder(CZXCActivity.this)
					.setItems(new String[] { getString(R.string.delete) },
							new DeleteCommentDialogListener(
									CZXCActivity.this, cmtid,
									creatorid));
			AlertDialog dialog = (AlertDialog) builder.show();
			dialog.setCanceledOnTouchOutside(true);
		}

		@Override
		public final void comment(String dataid, String creatorid,
				String datemonth) {
			// Clears any earlier draft and focuses the field before the popup appears.
			replyInput.setText("");
			replyInput.setFocusable(true);
			replyInput.requestFocus();
			inputPopup.setFocusable(true);
			inputPopup.setSoftInputMode(PopupWindow.INPUT_METHOD_NEEDED);
			inputPopup
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			inputPopup.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// Toggles the keyboard so it opens together with the popup just shown.
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			inputPopup
					.setOnDismissListener(new CommentPopupDismissListener(
							CZXCActivity.this));

			// Each call installs a new listener, replacing the previous one, so sending targets
			// the moment that most recently opened the input.
			sendButton.setOnClickListener(new CommentSendClickListener(
					CZXCActivity.this, dataid, creatorid, datemonth));

			// Leaves only the input popup visible.
			if (replyPopup != null)
				replyPopup.dismiss();
		}
	}


}
