/*
 * Shows a pull-to-refresh list of library records. onCreate sets up the list, the adapter and the
 * listeners, then triggers the first load. Each refresh and each adapter action runs on a fresh
 * background thread with a task that receives this activity. The adapter is also handed handler, a
 * BKWDXZMessageHandler tied to this activity.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.library.download.LibraryAdapter;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

import java.util.ArrayList;
import java.util.List;

public class BKWDXZActivity extends Activity implements
		LibraryAdapter.ActionListener {
	PullToRefreshListView listView;
	LibraryAdapter adapter;
	List dataList;
	boolean loading = false;
	Handler handler = new BKWDXZMessageHandler(this);

	/**
	 * Starts a new thread for BKWDXZLoadListTask on every call; the synchronized modifier guards
	 * only the thread start, not the loading itself.
	 */
	final synchronized void refreshData() {
		new Thread(new BKWDXZLoadListTask(this)).start();
	}

	private synchronized void loadData(LibraryRecord record, String opType) {
		new Thread(new BKWDXZFavoriteTask(this, record, opType)).start();
	}

	@Override
	public final void onAction(LibraryRecord record, String opType) {
		this.loadData(record, opType);
	}

	public void doBtnAction(View ev) {
		switch (ev.getId()) {
		case R.id.abwdxz_ll_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageUtils.lockScreenOrientation(this);

		// Restores the singleton from the "UserInfo" session written in onSaveInstanceState.
		if (savedInstanceState != null) {
			AssignmentSession sess = (AssignmentSession) savedInstanceState
					.getSerializable("UserInfo");
			if (sess != null)
				AssignmentSession.getInstance().copyFrom(sess);
		}
		setContentView(R.layout.activity_bkwdxz);
		this.dataList = new ArrayList();
		this.listView = ((PullToRefreshListView) findViewById(R.id.bkwdxz_pull_refresh_list));
		this.listView.setOnRefreshListener(new BKWDXZRefreshListener(this));
		this.adapter = new LibraryAdapter(this, this.dataList, this.handler,
				this);
		((ListView) listView.getRefreshableView()).setSelector(new ColorDrawable(0));
		((ListView) listView.getRefreshableView()).setAdapter(this.adapter);
		// Only a pull from the top of the list starts a refresh.
		this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Passing (false, true) sets these labels on the end-side loading layout only.
		this.listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		this.listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		this.listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		((ListView) this.listView.getRefreshableView())
				.setOnItemClickListener(new BKWDXZItemClickListener(this));

		// The initial load begins once the list, adapter and listeners are in place.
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

	final class WDXZLoadTask extends AsyncTask {

		String[] items = new String[0];

		/**
		 * Sleeps about 500 ms, swallowing an interrupt, and returns items, which is initialized to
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
			BKWDXZActivity.this.listView.onRefreshComplete();
			super.onPostExecute(b);
			return;

		}
	}
}
