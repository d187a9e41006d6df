/*
 * Shows a pull-to-refresh list of library records with an age picker. onCreate builds the list,
 * its adapter and an age-choice dialog, then starts the first load. Refreshes and adapter actions
 * each start a background thread whose task receives this activity. Taps in the dialog list go to
 * CategoryItemClickListener, and the header's right item opens the dialog through doBtnAction.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.library.download.LibraryAdapter;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;
import com.lornero.xmf.xmfp100.ui.adapter.AgeChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class BKYEJActivity extends Activity implements LibraryAdapter.ActionListener {
	PullToRefreshListView listView;
	LibraryAdapter adapter;
	List dataList;
	List ageList;
	Dialog ageDialog;
	TextView ageText;
	boolean loading = false;
	/**
	 * Request codes kept on the activity; onCreate resets ageCode to "1".
	 */
	String typeCode = "4";
	String sortCode = "0";
	String ageCode = "1";
	/**
	 * Built with this activity and handed to the adapter in onCreate.
	 */
	Handler handler = new ActivityMessageHandler(this);

	final synchronized void refreshData() {
		// Starts a new thread per call; the synchronized modifier guards only the thread start.
		new Thread(new LibraryListLoadTask(this)).start();
	}

	private synchronized void loadData(LibraryRecord record, String opType) {
		// Starts a FavouriteToggleTask thread with the record and operation type that the adapter
		// passed to onAction.
		new Thread(new FavouriteToggleTask(this, record, opType)).start();
	}

	@Override
	public final void onAction(LibraryRecord record, String opType) {
		loadData(record, opType);
	}

	public void doBtnAction(View ev) {
		// Back closes the screen, and the right item opens the age dialog created in onCreate.
		switch (ev.getId()) {
		case R.id.abyej_ll_back:
			this.onBackPressed();
			break;
		case R.id.abyej_ll_right_item:
			this.ageDialog.show();
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copies the "UserInfo" session saved by onSaveInstanceState back into the singleton.
		if (savedInstanceState != null) {
			AssignmentSession sess = (AssignmentSession) savedInstanceState
					.getSerializable("UserInfo");
			if (sess != null)
				AssignmentSession.getInstance().copyFrom(sess);
		}
		setContentView(R.layout.activity_bkyej);
		this.dataList = new ArrayList();
		// Age labels for the dialog, shown in this order.
		this.ageList = new ArrayList();
		this.ageList.add("0-3岁");
		this.ageList.add("3-4岁");
		this.ageList.add("4-5岁");
		this.ageList.add("5-6岁");
		this.ageList.add("全部");
		// Reset on every creation; onSaveInstanceState stores only the session, so a picked age is
		// not kept across recreation.
		ageCode = "1";
		this.listView = ((PullToRefreshListView) findViewById(R.id.abyej_pull_refresh_list));
		this.ageText = ((TextView) findViewById(R.id.abyej_tc_age));
		this.listView.setOnRefreshListener(new PullRefreshListener(this));
		this.adapter = new LibraryAdapter(this, this.dataList, this.handler, this);
		((ListView) listView.getRefreshableView()).setSelector(new ColorDrawable(0));
		((ListView) listView.getRefreshableView()).setAdapter(this.adapter);
		// Only pulling from the top of the list triggers PullRefreshListener.
		this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The (false, true) arguments put these labels on the end-side loading layout only.
		this.listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		this.listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		this.listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		((ListView) this.listView.getRefreshableView()).setOnItemClickListener(new LibraryItemClickListener(this));

		// 初始化年龄列表对话框
		View ageChoiceView = LayoutInflater.from(this).inflate(R.layout.view_dialog_age_choice, null);
		ListView ageChoiceListView = (ListView) ageChoiceView.findViewById(R.id.lv_vdcc_age);
		ageChoiceListView.setAdapter(new AgeChoiceAdapter(this, this.ageList));
		// Age taps here go to CategoryItemClickListener, not to the AgeItemClickListener that
		// BKActivity uses.
		ageChoiceListView.setOnItemClickListener(new CategoryItemClickListener(this));
		
		this.ageDialog = new Dialog(this, R.style.dialog);
		this.ageDialog.setContentView(ageChoiceView);
		Window ageDialogWindow = this.ageDialog.getWindow();
		WindowManager.LayoutParams lp = ageDialogWindow.getAttributes();
		// The dialog width is 70 percent of MyApplication.screenShortSide, so a short side of 720
		// gives 504.
		lp.width = (int) (MyApplication.screenShortSide * 0.7);
		ageDialogWindow.setGravity(Gravity.CENTER);
		// The first load starts once both the list and the dialog exist.
		refreshData();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable("UserInfo",
				AssignmentSession.getInstance());
		super.onSaveInstanceState(savedInstanceState);
	}

	final class YEJLoadTask extends AsyncTask {

		String[] items = new String[0];

		/**
		 * Sleeps about 500 ms, ignoring an interrupt, and returns items, which is initialized to
		 * an empty array.
		 */
		private String[] loadItems() {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
			}
			return items;
		}

		@Override
		protected final Object doInBackground(Object[] paramArgs) {
			return loadItems();
		}

		@Override
		protected final void onPostExecute(Object params) {
			String[] b = (String[]) params;
			BKYEJActivity.this.listView.onRefreshComplete();
			super.onPostExecute(b);
			return;

		}
	}
}
