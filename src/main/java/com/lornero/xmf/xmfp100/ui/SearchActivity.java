/*
 * Drives a search screen with three panels chosen by showPanel: a hot-search list whose header
 * holds the saved history tags, a result list whose header holds suggested categories, and a tips
 * view. Hot searches, keyword searches and favourite actions each run on a new background thread,
 * with the activity and its SearchResultHandler passed in. History lives in the "search_history"
 * preferences file as one comma-joined string. loadHistory parses it into historyItems, which are
 * copied into historyTags and drawn by refreshHistoryTags. Several static helpers take the
 * activity as their first argument and act on its fields.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.library.download.LibraryAdapter;
import com.lornero.xmf.xmfp100.model.ItemScore;
import com.lornero.xmf.xmfp100.model.LibraryRecord;
import com.lornero.xmf.xmfp100.model.SearchHistoryItem;
import com.lornero.xmf.xmfp100.ui.adapter.CategoryAdapter;
import com.lornero.xmf.xmfp100.ui.adapter.TopicAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivity extends Activity implements View.OnClickListener, LibraryAdapter.ActionListener {

	TextView searchButton; // 顶部的搜索按钮
	EditText searchEdit; // 搜索框
	ImageView clearInputIcon; // 清空输入内容

	private ListView hotSearchList; // 热门搜索列表
	private View searchHeader; // 热门搜索标题
	private View historyHeaderTop; // 搜索历史的头部最上端

	private RelativeLayout historyLayout; // 历史搜索布局
	ImageButton clearHistoryButton; // 清除历史搜索记录
	FrameLayout historyContent; // 历史搜索内容
	private TextView hotSearchTitle; // 热门搜索标题

	List hotSearchData; // 热门搜素内容
	TopicAdapter hotSearchAdapter; // 热门搜索内容列表

	/**
	 * Its key, also named "search_history", holds the entries with a comma after each one, e.g.
	 * "b,a,c,".
	 */
	SharedPreferences historyPrefs;
	/**
	 * These are the entries currently drawn as tags. They are copied from historyItems after
	 * loadHistory and only reach the screen through refreshHistoryTags.
	 */
	List historyTags;
	/**
	 * loadHistory clears and refills this list from preferences on each call.
	 */
	List historyItems;
	List suggestItems;
	List resultItems;

	ListView searchResultList;
	private View resultHeader; // 搜素结果标题
	private View resultHeaderTop; // 搜素结果标题的上端
	View zyLayout;
	private View resultFooter; // 搜索结果的底部，点击加载更多
	ListView suggestList; // 联想
	CategoryAdapter suggestAdapter; // 联想
	LibraryAdapter resultAdapter;

	Boolean hasMoreResults = false;
	/**
	 * This is the keyword the load-more footer repeats. While it is empty, tapping the footer
	 * starts no search.
	 */
	String lastKeyword = "";

	private LinearLayout tipsLayout; // 提示布局，在热门搜索或搜索结果列表显示时隐藏

	/**
	 * Created together with the activity and handed to resultAdapter in onCreate.
	 */
	Handler handler = new SearchResultHandler(SearchActivity.this);;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ImageUtils.lockScreenOrientation(this);
		setContentView(R.layout.activity_search);

		searchEdit = (EditText) this.findViewById(R.id.as_et_search);
		searchButton = (TextView) this.findViewById(R.id.as_tv_search);
		clearInputIcon = (ImageView) this.findViewById(R.id.as_iv_delete_search);

		hotSearchList = (ListView) this.findViewById(R.id.as_list_hot_search);
		hotSearchList.setSelector(new ColorDrawable(Color.TRANSPARENT)); // 去除ListView的点击背景颜色

		hotSearchList.setOnItemClickListener(new SuggestionItemClickListener(this));

		// Headers and the footer are added before setAdapter, because older ListView versions
		// reject addHeaderView once an adapter is set.
		searchHeader = LayoutInflater.from(this).inflate(R.layout.search_header, null);
		hotSearchList.addHeaderView(searchHeader);

		historyHeaderTop = searchHeader.findViewById(R.id.sh_ll_search_header_top);
		historyLayout = (RelativeLayout) searchHeader.findViewById(R.id.sh_rl_history_search);
		clearHistoryButton = (ImageButton) searchHeader.findViewById(R.id.sh_ib_delete);
		historyContent = (FrameLayout) searchHeader.findViewById(R.id.sh_fl_content);
		hotSearchTitle = (TextView) searchHeader.findViewById(R.id.sh_tv_hot_search);

		searchResultList = (ListView) this.findViewById(R.id.as_list_search_result);

		resultHeader = LayoutInflater.from(this).inflate(R.layout.search_result_header, null);
		searchResultList.addHeaderView(resultHeader);

		resultHeaderTop = resultHeader.findViewById(R.id.srh_ll_search_result_header_top);
		zyLayout = resultHeader.findViewById(R.id.srh_ll_zy);

		// 初始化搜索结果Footer
		resultFooter = LayoutInflater.from(this).inflate(R.layout.search_result_footer, null);
		searchResultList.addFooterView(resultFooter);
		// 隐藏footer
		setResultFooterVisible(false);

		// The suggestion list is found inside the result header view, not in the activity layout,
		// so it scrolls as part of the results.
		suggestList = (ListView) resultHeader.findViewById(R.id.srh_lv_zj);

		tipsLayout = (LinearLayout) this.findViewById(R.id.as_ll_tips);

		// 初始显示热门搜索面板
		showPanel(1);
		// 隐藏搜索历史标题
		setHistoryHeaderVisible(false);
		// 隐藏搜索结果标题
		setResultHeaderVisible(false);
		setResultHeaderVisible(false);

		// 初始化热门搜素内容
		hotSearchData = new ArrayList();
		hotSearchAdapter = new TopicAdapter(this, hotSearchData);
		hotSearchList.setAdapter(hotSearchAdapter);

		// 推荐
		suggestItems = new ArrayList();
		resultItems = new ArrayList();
		suggestAdapter = new CategoryAdapter(this, suggestItems);
		suggestList.setAdapter(suggestAdapter);
		ImageUtils.setListViewHeight(suggestList);
		suggestList.setOnItemClickListener(new CategoryItemClickListener(this));

		// 搜索结果
		resultAdapter = new LibraryAdapter(this, resultItems, handler, this);
		searchResultList.setAdapter(resultAdapter);
		searchResultList.setOnItemClickListener(new LibraryItemClickListener(this));

		// 历史记录
		historyPrefs = this.getSharedPreferences("search_history", Context.MODE_PRIVATE);
		historyItems = new ArrayList<>();
		historyTags = new ArrayList<>();
		// loadHistory must run before the copy below, since historyTags is filled from the freshly
		// parsed historyItems.
		loadHistory();
		historyTags.addAll(historyItems);
		refreshHistoryTags();

		loadHotSearch();

		// 清除内容按钮
		clearInputIcon.setOnClickListener(this);
		// 搜索按钮
		searchButton.setOnClickListener(this);
		// 清空历史记录按钮
		clearHistoryButton.setOnClickListener(this);
		// 点击加载更多搜索结果
		resultFooter.setOnClickListener(this);

		// 搜索框输入变化
		searchEdit.addTextChangedListener(new SearchTextWatcher(this));
		// 软键盘默认隐藏
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	// 热门搜索
	private synchronized void loadHotSearch() {
		// synchronized only serialises starting the thread; the HotTopicsLoader work itself runs
		// outside the lock.
		new Thread(new HotTopicsLoader(this)).start();
	}

	// 根据类型 展示不同的面板
	private void showPanel(int flag) {
		// Flag 1 shows hot searches and 2 shows results. Any other value, such as 0 or 3, shows
		// only the tips layout. Afterwards exactly one of the three views is visible.
		if (flag == 1) {
			// 显示热门搜索
			hotSearchList.setVisibility(View.VISIBLE);
			searchResultList.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.GONE);

		} else if (flag == 2) {
			// 显示搜索结果
			hotSearchList.setVisibility(View.GONE);
			searchResultList.setVisibility(View.VISIBLE);
			tipsLayout.setVisibility(View.GONE);

		} else {
			// 只显示提示
			hotSearchList.setVisibility(View.GONE);
			searchResultList.setVisibility(View.GONE);
			tipsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Gives code that holds only an activity reference access to the private showPanel.
	 */
	static void switchPanel(SearchActivity activity, int flag) {
		activity.showPanel(flag);
	}

	// 打开三级分类列表
	static void openCate3List(SearchActivity activity, ItemScore item) {
		// Passes the item's code and text as the two extras that ShowCate3ListActivity reads in
		// onCreate. That screen closes at once if "cate3Id" is empty.
		Intent intent = new Intent(activity, ShowCate3ListActivity.class);
		intent.putExtra("cate3Id", item.getCode());
		intent.putExtra("cate3Name", item.getText());
		activity.startActivity(intent);
	}

	// 隐藏时高度置0，不占位置
	static void setZyVisible(SearchActivity activity, Boolean visible) {
		// Does nothing until onCreate has looked the view up. Showing resets the height to
		// WRAP_CONTENT so the view measures to its content again after being forced to 0.
		if (activity.zyLayout != null) {
			if (visible) {
				activity.zyLayout.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams lp = activity.zyLayout.getLayoutParams();
				lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				activity.zyLayout.setLayoutParams(lp);
			} else {
				activity.zyLayout.setVisibility(View.GONE);
				ViewGroup.LayoutParams lp = activity.zyLayout.getLayoutParams();
				lp.height = 0;
				activity.zyLayout.setLayoutParams(lp);
			}
		}
	}

	// 把关键词移到历史记录最前面，最多保存10条
	static void saveSearchHistory(SearchActivity activity, String keyword) {
		// String.split drops trailing empty pieces, so the stored "a,b,c," yields three entries.
		// Example: saving "b" removes the existing "b" and inserts it at index 0, so "b,a,c," is
		// written. A keyword that contains a comma is read back as separate entries.
		String[] historyStrings = activity.historyPrefs.getString("search_history", "").split(",");
		List list = new ArrayList<>(Arrays.asList(historyStrings));
		if (list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				if (keyword.equals(list.get(i))) {
					list.remove(i);
					break;
				}
			}
			list.add(0, keyword);
		}
		// Keeps the 10 most recent entries, so an 11th new keyword pushes the last, oldest entry
		// out.
		if (list.size() > 10) {
			list = list.subList(0, 10);
		}
		SharedPreferences.Editor editor;
		String history;
		if (list.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < list.size(); i++) {
				sb.append((String) list.get(i) + ",");
			}
			editor = activity.historyPrefs.edit();
			history = sb.toString();
		} else {
			editor = activity.historyPrefs.edit();
			history = keyword + ",";
		}
		// commit writes synchronously and only to preferences; historyItems and historyTags are
		// left unchanged here.
		editor.putString("search_history", history).commit();
	}

	// 加载更多的底部是否可见
	final void setResultFooterVisible(Boolean visible) {
		// When shown, the footer gets 10 dp of padding above and below. When hidden, it gets a
		// negative top padding equal to its measured height plus GONE, so it takes no room. Before
		// the first layout pass the measured height is 0.
		if (resultFooter != null) {
			if (visible) {
				int p = ImageUtils.dp2px(SearchActivity.this, 10.0F);
				resultFooter.setPadding(0, p, 0, p);
				resultFooter.setVisibility(View.VISIBLE);
			} else {
				resultFooter.setPadding(0, -1 * resultFooter.getMeasuredHeight(), 0, 0);
				resultFooter.setVisibility(View.GONE);
			}
		}
	}

	// 加载结束后根据结果，设置历史标题栏的可见性,标题栏在有搜索历史时显示
	private void setHistoryHeaderVisible(Boolean visible) {
		if (historyHeaderTop != null) {
			if (visible) {
				historyHeaderTop.setVisibility(View.VISIBLE);
			} else {
				historyHeaderTop.setVisibility(View.GONE);
			}
		}
	}

	// 搜索结果的顶部标题栏是否可见
	final void setResultHeaderVisible(Boolean visible) {
		if (resultHeaderTop != null) {
			if (visible) {
				resultHeaderTop.setVisibility(View.VISIBLE);
			} else {
				resultHeaderTop.setVisibility(View.GONE);
			}
		}
	}

	final void refreshHistoryTags() {

		// 解析出标签，并填入Tag里面
		historyContent.removeAllViews();
		// Lays the tags out in a three-column grid with absolute margins. Example with pad 30,
		// screenShortSide 1080 and h 90: w = (1080 - 120) / 3 = 320. Tag 4 lands in column 4 % 3 =
		// 1 and row 4 / 3 = 1, so x = 350 + 30 = 380 and y = 120 + 30 = 150.
		int pad = ImageUtils.dp2px(this, 10.0F);
		int w = (MyApplication.screenShortSide - pad * 4) / 3;
		int h = ImageUtils.dp2px(this, 30.0F);
		int cnt = historyTags.size();
		// The history header appears only when at least one tag exists.
		setHistoryHeaderVisible(cnt == 0 ? false : true);
		for (int i = 0; i < cnt; i++) {
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
			int x = (i % 3) * (w + pad) + pad;
			lp.leftMargin = x;
			int y = (i / 3) * (h + pad) + pad;
			lp.topMargin = y;

			TextView hi = new TextView(this);
			hi.setTextAppearance(this, R.style.top_category_scroll_view_item_text2);
			hi.setBackgroundResource(R.drawable.column_text_view_bg_histroy);
			hi.setGravity(Gravity.CENTER);
			hi.setPadding(5, 5, 5, 5);
			// Each view's id equals the tag's index in historyTags.
			hi.setId(i);
			hi.setText(((SearchHistoryItem) historyTags.get(i)).getTitle());
			hi.setTextColor(getResources().getColor(R.color.histroy_color));

			hi.setOnClickListener(new HotTopicClickListener(this));

			historyContent.addView(hi, i, lp);
		}
	}

	public final void loadHistory() {
		// Clearing first keeps repeated calls from appending duplicate entries.
		if (historyItems.size() > 0) {
			historyItems.clear();
		}
		String history = historyPrefs.getString("search_history", "");
		// A missing or empty stored string leaves historyItems empty.
		if (TextUtils.isEmpty(history)) {
			return;
		}
		String[] historyStrings = history.split(",");
		for (int i = 0; i < historyStrings.length; i++) {
			historyItems.add(new SearchHistoryItem().setTitle(historyStrings[i]));
		}

	}

	// 搜索，第二参数表示是否从头开始搜索
	private synchronized void searchKeyword(String keyword, Boolean reset) {

		// Runs SearchResultsLoader on a new thread. As with loadHotSearch, the lock covers only
		// the thread start.
		new Thread(new SearchResultsLoader(this, keyword, reset)).start();
	}

	/**
	 * "input_method" is the value of Context.INPUT_METHOD_SERVICE. The keyboard is hidden using
	 * the search box's window token.
	 */
	final void hideKeyboard() {
		((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(this.searchEdit.getWindowToken(),
				0);
	}

	/**
	 * Callback from resultAdapter with a record and an action string. It forwards them to
	 * loadDetail, which starts FavoriteToggleTask on a new thread.
	 */
	@Override
	public final void onAction(LibraryRecord paramLibraryRecord, String paramString) {

		loadDetail(paramLibraryRecord, paramString);
	}

	private synchronized void loadDetail(LibraryRecord paramLibraryRecord, String paramString) {
		new Thread(new FavoriteToggleTask(this, paramLibraryRecord, paramString)).start();
	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.as_tv_search: // 顶部搜索请求按钮

			// The text is trimmed, so input of only spaces counts as empty and closes the screen.
			String key = searchEdit.getText().toString().trim();
			// 如果按了空内容，则返回
			if (TextUtils.isEmpty(key)) {
				finish();
				return;
			}

			// 搜索
			searchKeyword(key, true);
			hideKeyboard();
			break;

		case R.id.as_iv_delete_search: // 顶部删除按钮

			// 清空内容
			this.searchEdit.setText("");
			clearInputIcon.setVisibility(View.INVISIBLE);

			// 隐藏了搜索结果面板，所以展现热门搜索面板
			showPanel(1);

			break;

		case R.id.sh_ib_delete: // 清空历史
			// clear removes every key in the "search_history" preferences file, not only the
			// history string.
			SharedPreferences.Editor editor = historyPrefs.edit();
			editor.clear();
			editor.commit();

			// 清空后重新读取
			loadHistory();
			if (this.historyTags.size() > 0) {
				this.historyTags.clear();
			}
			this.historyTags.addAll(this.historyItems);
			// 重新更新一次显示
			refreshHistoryTags();

			// 影藏历史标签区域
			historyContent.setVisibility(View.GONE);
			// 不能点击
			clearHistoryButton.setVisibility(View.GONE);
			Toast.makeText(this, "清空历史记录成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.sh_ll_search_footer: // 点击加载更多
			// Repeats the last keyword with reset false, so results continue instead of
			// restarting.
			if (!TextUtils.isEmpty(lastKeyword)) {
				searchKeyword(lastKeyword, false);
			}
			break;

		default:
			break;
		}

	}

}
