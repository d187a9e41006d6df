/*
 * Shows the library records of one third-level category, named by the "cate3Id" and "cate3Name"
 * extras that SearchActivity.openCate3List supplies. onCreate builds a pull-to-refresh list backed
 * by items and itemAdapter, then prepares an age-choice dialog over ageOptions. It then calls
 * loadData, which runs LoadLibraryListRunnable on a new thread. Favourite actions from the adapter
 * reach FavouriteRunnable through onAction in the same way. The AssignmentSession singleton is
 * saved under "UserInfo" and copied back when the activity is recreated.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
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
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.library.download.LibraryAdapter;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;
import com.lornero.xmf.xmfp100.ui.adapter.AgeChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class ShowCate3ListActivity extends Activity implements LibraryAdapter.ActionListener {

	boolean loaded = false;
	Handler handler = new ShowCate3ListHandler(this);
	PullToRefreshListView refreshList;

	String cate1Id = "0";
	String cate2Id = "0";

	List ageOptions;

	// 此值来自于cate3列表时传递
	String cate3Id = "";

	// 年龄选择框提示
	TextView ageText;

	// 标题
	private TextView titleText;

	private String cate3Name = "";

	/**
	 * Initial age value; onCreate assigns "5" again whenever a category id is present.
	 */
	String selectedAge = "5";

	// 年龄选择框
	Dialog ageDialog;

	List items;

	LibraryAdapter itemAdapter;

	/**
	 * The lock only covers starting the thread, so two quick calls still start two separate loads.
	 */
	final synchronized void loadData() {
		new Thread(new LoadLibraryListRunnable(this)).start();
	}

	private synchronized void loadDetail(LibraryRecord paramLibraryRecord, String paramString) {
		new Thread(new FavouriteRunnable(this, paramLibraryRecord, paramString)).start();
	}

	@Override
	public void onAction(LibraryRecord al, String action) {
		// loadDetail
		loadDetail(al, action);
	}

	/**
	 * Public, with a single View parameter, the form a layout onClick attribute calls. Ids other
	 * than back and the age picker are ignored.
	 */
	public void doBtnAction(View paramView) {
		switch (paramView.getId()) {
		case R.id.abyej_ll_back:

			this.onBackPressed();
			break;
		case R.id.abyej_ll_right_item:

			ageDialog.show();
			break;

		default:
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 恢复资料
		if (savedInstanceState != null) {
			// On recreation, the session stored by onSaveInstanceState is copied back into the
			// singleton before any view is built.
			AssignmentSession ass = (AssignmentSession) savedInstanceState.getSerializable("UserInfo");
			if (ass != null) {
				AssignmentSession.getInstance().copyFrom(ass);
			}
		}

		setContentView(R.layout.activity_cate3_list);

		// A missing or empty id finishes the screen.
		cate3Id = this.getIntent().getStringExtra("cate3Id");
		if (TextUtils.isEmpty(cate3Id)) {
			this.finish();
		} else {
			cate3Name = this.getIntent().getStringExtra("cate3Name");

			items = new ArrayList<>();

			// The dialog shows these five fixed age ranges in this order.
			ageOptions = new ArrayList<>();
			ageOptions.add("0-3岁");
			ageOptions.add("3-4岁");
			ageOptions.add("4-5岁");
			ageOptions.add("5-6岁");
			ageOptions.add("全部");
			selectedAge = "5";
		}

		refreshList = (PullToRefreshListView) findViewById(R.id.abyej_pull_refresh_list);
		// 加载数据，添加adapter

		ageText = (TextView) findViewById(R.id.abyej_tc_age);
		titleText = (TextView) findViewById(R.id.acl_tv_title);

		titleText.setText(cate3Name);

		refreshList.setOnRefreshListener(new ShowCate3RefreshListener(this));

		itemAdapter = new LibraryAdapter(this, items, handler, this);
		((ListView) refreshList.getRefreshableView()).setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除ListView的点击背景颜色
		((ListView) refreshList.getRefreshableView()).setAdapter(itemAdapter);

		// 设置刷新模式
		refreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		refreshList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		refreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		refreshList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

		// 点击listview
		((ListView) refreshList.getRefreshableView()).setOnItemClickListener(new Cate3LibraryItemClickListener(this));

		// 准备年龄选择框
		LayoutInflater inflater = LayoutInflater.from(this);
		View root = inflater.inflate(R.layout.view_dialog_age_choice, null);
		ListView li = (ListView) root.findViewById(R.id.lv_vdcc_age);
		li.setAdapter(new AgeChoiceAdapter(this, ageOptions));
		li.setOnItemClickListener(new Cate3AgeItemClickListener(this));

		ageDialog = new Dialog(this, R.style.dialog);
		ageDialog.setContentView(root);
		Window dialogWindow = ageDialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		// The dialog is centred and its width is 70% of the screen's short side, e.g. 1080 px
		// gives 756 px.
		lp.width = (int) (MyApplication.screenShortSide * 0.7);
		dialogWindow.setGravity(Gravity.CENTER);

		loadData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Stores the whole singleton so onCreate can copy it back.
		outState.putSerializable("UserInfo", AssignmentSession.getInstance());

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Sleeps half a second off the UI thread and returns an empty array. onPostExecute then stops
	 * the refresh indicator. An interrupt just ends the wait early.
	 */
	final class LoadTask extends AsyncTask {

		String[] items = {};

		private String[] loadItems() {
			// Simulates a background job.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			return items;
		}

		@Override
		protected Object doInBackground(Object... params) {
			return this.loadItems();
		}

		@Override
		protected void onPostExecute(Object result) {

			// Call onRefreshComplete when the list has been refreshed.
			refreshList.onRefreshComplete();

			super.onPostExecute((String[]) result);
		}
	}

}
