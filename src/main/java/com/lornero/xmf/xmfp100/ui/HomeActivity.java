/*
 * Shows the assignments available to the signed-in user and reloads them each time the activity
 * resumes. loadAssignments hands a HomeUpdateTask to a new thread. refreshAssignments reads the
 * local database when there is no network; otherwise it logs in and fetches from the service. It
 * then drops assignments whose start time is still in the future and reports to the UI thread
 * through handler message codes. The session singleton is written to and read back from the saved
 * instance state, and the assignment info dialog is built once in onCreate.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.exception.ServerException;
import com.lornero.xmf.xmfp100.model.Assignment;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.ui.adapter.AssignmentAdapter;
import com.lornero.xmf.xmfp100.ui.settings.SettingsPrefActivity;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HomeActivity extends Activity {
	private static final String TAG = "xmfp100-" + HomeActivity.class.getSimpleName();
	/**
	 * Built together with the activity, so worker threads can post results to it through
	 * activity.handler.
	 */
	Handler handler = new HomeDownloadHandler(this);
	/**
	 * Epoch milliseconds, copied from startTime in onCreate; the fetch window ends one day after
	 * it.
	 */
	long queryStartTime;
	PullToRefreshListView refreshListView;
	List assignments;
	AssignmentAdapter adapter;
	LinearLayout msgLayout;
	TextView msgText;
	LinearLayout msgLayout2;
	TextView msgText2;
	Dialog infoDialog;
	private TextView finishTimeText;
	private TextView nameText;
	private View openButton;
	private View downloadButton;
	private long startTime = 0;
	
	/**
	 * Start times are compared in epoch seconds. A time of 0 or less, or one already reached, is
	 * kept. Example: with now = 1000, start 999 and start 0 are kept and start 1001 is dropped.
	 * Input order is kept, null input gives an empty list, and a non-numeric start time throws
	 * NumberFormatException.
	 */
	static List filterAvailable(List assignments) {
		List retList = new ArrayList();
		if (assignments == null) {
			return retList;
		}
		for (Assignment assignment : (List<Assignment>) assignments) {
			long time = Long.parseLong(assignment.getStartTime());
			long now = System.currentTimeMillis()/1000L;
			if (time <= 0 || now >= time) {
				retList.add(assignment);
			}
		}
		return retList;
	}

	final void loadAssignments() {
		// The lock is held only while the thread is started, not while it runs. onCreate must set
		// assignments first, because a null lock object throws.
		synchronized (assignments) {
			new Thread(new HomeUpdateTask(this)).start();
		}
	}

	/**
	 * These helpers change views, so they must be called on the UI thread.
	 */
	static void showSecondMessage(HomeActivity activity, String text) {
		activity.msgText2.setText(text);
		activity.msgLayout2.setVisibility(View.VISIBLE);
	}

	static void showMessage(HomeActivity activity, String text) {
		activity.msgText.setText(text);
		activity.msgLayout.setVisibility(View.VISIBLE);
	}

	static void hideSecondMessage(HomeActivity activity) {
		activity.msgLayout2.setVisibility(View.GONE);
	}

	/**
	 * Results reach the UI only through handler messages: 10 when the list is ready, 13 when
	 * autoLogin has no session and no saved account to log in with, 12 for service error 10005,
	 * and 1 with the text under "info" for any other failure.
	 */
	static void refreshAssignments(HomeActivity activity) {
		// The offline path reads the cached rows stored under the session's count text and sorts
		// them before filtering. Exceptions from this block are not caught here.
		if (!ImageUtils.isNetworkAvailable(activity)) {
			String userId = AssignmentSession.getInstance().getCountText();
			activity.assignments = MyApplication.getDbHelper().listAssignments(userId);
			Collections.sort(activity.assignments);
			activity.assignments = filterAvailable(activity.assignments);
			Message msg = new Message();
			msg.what = 10;
			activity.handler.sendMessage(msg);
			return;
		}
		try {
			if (!AssignmentSync.autoLogin(activity)) {
				activity.handler.sendEmptyMessage(13);
				return;
			}
			// 查询截止时间为开始时间之后一天
			String endTime = "" + (activity.queryStartTime + 86400000L);
			Log.v("tag55", "UserInfo=" + AssignmentSession.getInstance() + ",classId=0,endTime=" + endTime);
			// Class id "0" and the end time in milliseconds are sent as strings. Unlike the
			// offline path, the fetched list is not sorted here.
			activity.assignments = AssignmentSync.fetchAssignments(AssignmentSession.getInstance().getUserId(), "0", endTime);
			activity.assignments = filterAvailable(activity.assignments);
			Message msg = new Message();
			msg.what = 10;
			activity.handler.sendMessage(msg);
		} catch (ServerException e) {
			if (e.getErrorCode() == 10005) {
				Log.v("--tt", e.toString());
				activity.handler.sendEmptyMessage(12);
				e.printStackTrace();
				return;
			}
			String info = activity.getString(R.string.refresh_failed);
			Message msg = new Message();
			msg.what = 1;
			Bundle data = new Bundle();
			data.putString("info", info);
			msg.setData(data);
			activity.handler.sendMessage(msg);
			e.printStackTrace();
		} catch (Exception e) {
			// This also catches failures from filterAvailable, such as an unparsable start time,
			// and reports them as code 1.
			String info = activity.getString(R.string.refresh_failed);
			Message msg = new Message();
			msg.what = 1;
			Bundle data = new Bundle();
			data.putString("info", info);
			msg.setData(data);
			activity.handler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
	public void doBtnAction(View v){
		switch (v.getId()) {
		case R.id.ah_ll_back:
			onBackPressed();
			break;
		case R.id.ah_ll_setting:
			startActivity(new Intent(this, SettingsPrefActivity.class));
			break;
		// Opens login with loginFlag false and finishes this activity, so Back does not return
		// here.
		case R.id.ah_ll_show_msg:
			Intent locationIntent = new Intent(this, LoginActivity.class);
			locationIntent.putExtra("loginFlag", false);
			startActivity(locationIntent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ImageUtils.lockScreenOrientation(this);
		ImageUtils.setAppLanguage(this);
		
		// Copies the saved session back into the singleton before any login or fetch reads it.
		if (savedInstanceState != null) {
			AssignmentSession info = (AssignmentSession) savedInstanceState
					.getSerializable("UserInfo");
			if (info != null) {
				AssignmentSession.getInstance().copyFrom(info);
			}
		}

		startTime = System.currentTimeMillis();
		queryStartTime = startTime;
		// Must be non-null before onResume, because loadAssignments synchronizes on it.
		assignments = new ArrayList();

		setContentView(R.layout.activity_home);
		msgLayout = (LinearLayout) findViewById(R.id.ah_ll_show_msg);
		msgText = (TextView) findViewById(R.id.ah_tv_show_msg);
		msgLayout2 = (LinearLayout) findViewById(R.id.ah_ll_show_msg2);
		msgText2=(TextView)findViewById(R.id.ah_tv_show_msg2);
		
		refreshListView = (PullToRefreshListView) findViewById(R.id.ah_pull_refresh_list_assignment);
		refreshListView.setOnRefreshListener(new HomePullToRefreshListener(this));
		refreshListView.setOnLastItemVisibleListener(new HomeRefreshListener(this));
		adapter = new AssignmentAdapter(this, assignments, handler);
		((ListView) refreshListView.getRefreshableView()).setSelector(new ColorDrawable(0));
		((ListView) refreshListView.getRefreshableView()).setAdapter(adapter);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The proxy is requested with includeStart false and includeEnd true, so these labels go
		// only to the end loading layout.
		refreshListView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		refreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		((ListView) refreshListView.getRefreshableView()).setOnItemClickListener(new HomeListItemClickListener(this));

		View infoView = LayoutInflater.from(this).inflate(R.layout.view_dialog_assignment_info, null);
		finishTimeText = (TextView) infoView.findViewById(R.id.tv_vdai_finishTime);
		nameText = (TextView) infoView.findViewById(R.id.tv_vdai_name);
		openButton = infoView.findViewById(R.id.ln_vdai_open);
		downloadButton = infoView.findViewById(R.id.ln_vdai_download);
		infoDialog = new Dialog(this, R.style.dialog);
		infoDialog.setContentView(infoView);
		
		Window dialogWindow = infoDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// The dialog is sized from the screen: for example, a 1080 px short side gives a width of
		// 864 px, and a 1920 px long side gives a height of 1152 px.
		lp.width = (int) (MyApplication.screenShortSide * 0.8);
		lp.height = (int) (MyApplication.screenLongSide * 0.6);
		dialogWindow.setGravity(Gravity.CENTER);
		
		openButton.setOnClickListener(new HomeTagClickListener(this));
		downloadButton.setOnClickListener(new HomeItemActionClickListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) { // 通过反射让菜单显示图标
		if (featureId == Window.FEATURE_ACTION_BAR
				&& menu != null) {
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", Boolean.TYPE);
					// Any failure is swallowed, so the menu still opens, only without icons.
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (Exception e) {
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_settings) {
			// The settings item is consumed here without any action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the first one right after onCreate.
		loadAssignments();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putSerializable("UserInfo", AssignmentSession.getInstance());// 保存用户信息
		super.onSaveInstanceState(outState);
	}

	/**
	 * Waits 500 ms off the UI thread and then, on the UI thread, ends the pull-to-refresh
	 * animation; the items it returns are always the empty array.
	 */
	final class LoadTask extends AsyncTask {
		String[] items = {};

		@Override
		protected final Object doInBackground(Object[] params) {
			return loadItems();
		}

		private String[] loadItems() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return items;
		}

		@Override
		protected final void onPostExecute(Object result) {
			String[] strings = (String[]) result;
    		refreshListView.onRefreshComplete();
    		
    		super.onPostExecute(strings);
		}
	}
}
