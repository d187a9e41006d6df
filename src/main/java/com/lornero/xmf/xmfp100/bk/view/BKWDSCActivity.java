/*
 * Shows a pull-to-refresh list of library records. onCreate wires the list, the adapter and the
 * listeners, then starts the first load. Each refresh or adapter action starts its own background
 * thread with a task that receives this activity. The adapter also gets handler, a
 * BKWDSCMessageHandler built with this activity.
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

public class BKWDSCActivity extends Activity implements LibraryAdapter.ActionListener {
	PullToRefreshListView listView;
	LibraryAdapter adapter;
	List dataList;
	boolean loading = false;
	Handler handler = new BKWDSCMessageHandler(this);
	
	/**
	 * Each call starts a new thread running BKWDSCLoadListTask; the synchronized modifier covers
	 * only starting the thread, not the work the thread does.
	 */
	final synchronized void refreshData() {
		new Thread(new BKWDSCLoadListTask(this)).start();
	}

	private synchronized void loadData(LibraryRecord record, String opType) {
		new Thread(new BKWDSCFavoriteTask(this, record, opType)).start();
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

		// Copies the session saved as "UserInfo" by onSaveInstanceState back into the singleton.
		if (savedInstanceState != null) {
			AssignmentSession sess = (AssignmentSession) savedInstanceState
					.getSerializable("UserInfo");
			if (sess != null)
				AssignmentSession.getInstance().copyFrom(sess);
		}
		setContentView(R.layout.activity_bkwdsc);
		this.dataList = new ArrayList();
		this.listView = ((PullToRefreshListView) findViewById(R.id.bkwdxz_pull_refresh_list));
		this.listView.setOnRefreshListener(new BKWDSCRefreshListener(this));
		this.adapter = new LibraryAdapter(this, this.dataList, this.handler,
				this);
		((ListView) listView.getRefreshableView()).setSelector(new ColorDrawable(0));
		((ListView) listView.getRefreshableView()).setAdapter(this.adapter);
		// With this mode, only pulling down from the top of the list triggers the refresh
		// listener.
		this.listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// The (false, true) arguments apply these labels to the end-side loading layout only.
		this.listView.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		this.listView.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		this.listView.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		((ListView) this.listView.getRefreshableView())
				.setOnItemClickListener(new BKWDSCItemClickListener(this));

		// The first load starts as soon as the views and listeners are wired.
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

	final class WDSCLoadTask extends AsyncTask {

		String[] items = new String[0];

		/**
		 * Waits about 500 ms, ignoring an interrupt, then returns items, which starts as an empty
		 * array.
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
			BKWDSCActivity.this.listView.onRefreshComplete();
			super.onPostExecute(b);
			return;

		}
	}
}
