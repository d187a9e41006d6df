/*
 * Shows a category browsing page: a horizontal row of top-level tabs, a four-column grid of
 * sub-category labels under the selected tab, and a pull-to-refresh list of library records.
 * onCreate starts CategoryLoadTask on a worker thread, and when FragmentBBHandler receives code 3
 * it calls onCategoriesLoaded, which picks the tab at selectedCategory, draws the grid and starts
 * LibraryByCate2Task. Tapping a tab or a label goes through selectCategory or selectSubCategory,
 * which set cate2Id and cate3Id ("0" meaning none) before loading again, and refreshContents
 * reloads at the deepest level chosen. The tasks, listeners and handler are all given this
 * fragment and work through its package-private fields such as categories, contents,
 * selectedSubItem and loading. A load normally shows the modal progress dialog first, and most
 * handler branches dismiss it.
 */
package com.lornero.xmf.xmfp100.book.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.library.download.LibraryAdapter;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.ItemScore;
import com.lornero.xmf.xmfp100.model.LibraryRecord;
import com.lornero.xmf.xmfp100.model.QuestionGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *<p>Description:分类资料浏览页面</p>
 *
 */
public class FragmentBB extends Fragment implements LibraryAdapter.ActionListener {

	/**
	 * 返回该fragment实例
	 * @param cate1Id - 大类ID
	 * @return FragmentBB
	 */
	public static FragmentBB newInstance(String cate1Id) {
		// The id is kept in the arguments bundle under "cate1Id", where onCreate reads it back;
		// arguments survive the fragment being recreated by the system, unlike constructor
		// parameters.
		Bundle args = new Bundle();
		args.putString("cate1Id", cate1Id);
		FragmentBB fragment = new FragmentBB();
		fragment.setArguments(args);
		return fragment;
	}
	/**
	 * Returns a new list and never changes the input. With showAll false and more than 8 items it
	 * keeps the first 7 and adds a placeholder ItemScore with code "0" and text 更多>>, so 10 items
	 * give 8 cells. Otherwise it copies every item, and a null list gives an empty list.
	 */
	private static List limitItems(List list, Boolean showAll) {
		List res = new ArrayList();
		// 当该大类下子分类有数据
		if(list != null){
			// 当子分类的数量多于8个时，只展示前7个，并最后一个显示“更多”按钮
			if(!showAll && list.size() > 8){
				for(int i=0; i<7; i++){
					res.add(list.get(i));
				}
				ItemScore score = new ItemScore();
				score.setCode("0");
				score.setText("更多>>");
				res.add(score);
			}// 当子分类数量小于等于8个时，全部显示
			else{
				res.addAll(list);
			}
		}
		return res;
	}
	
	// 大类横向滚动控件
	private HorizontalScrollView categoryScrollView;
	// HorizontalScrollView控件的内容布局控件，用于存放所有大类列表项
	LinearLayout contentLayout;
	// 子类网格布局容器
	FrameLayout gridLayout;
	// 主内容控件，使用下拉刷新列表控件
	PullToRefreshListView refreshListView;
	
	// 数据加载提示框
	private ProgressDialog progressDialog;
	// 大类列表
	List categories;
	// 小类列表
	List subCategories;
	/**
	 * The list last handed to showGridItems: either a full copy of the sub-categories or the
	 * truncated one ending in the 更多>> placeholder.
	 */
	private List displayList;
	// 资料内容列表
	List contents;

	/**
	 * Supplies the age-group code. It is set from outside through setAgeCateProvider and read in
	 * onCreate, onHiddenChanged and refreshAgeCate.
	 */
	private AgeCateProvider ageCateProvider;
	
	// 子类列表项的背景数组
	private int[] backgrounds;
	// 子类列表项的文字颜色数组
	private ColorStateList[] textColors;

	// 页面中内容容器的显示宽度
	private int screenWidth = 0;
	
	/**
	 * Tab size in pixels. The width is a quarter of screenWidth, so four tabs fill the visible
	 * row, and the height is set to 40dp in showCategoryTabs.
	 */
	private int itemWidth = 0;
	private int itemHeight = 0;
	
	// 当前选中的大类标签
	int selectedCategory = 0;
	
	/**
	 * Grid cell size in pixels, recomputed in showGridItems from screenWidth and the 4dp margin.
	 */
	private int subItemWidth = 0;
	private int subItemHeight = 0;

	// 外层切换页面大类ID
	String cate1Id = "1";
	// 当前选中的小类标签（-1表示未选中）
	int selectedSubItem = -1;
	// 年龄段类别
	String ageCate = "1";
	/**
	 * Selected second- and third-level ids, with "0" meaning nothing is selected; refreshContents
	 * picks which load to run from these two values.
	 */
	String cate2Id = "0";
	String cate3Id = "0";
	
	// 控件刷新锁
	boolean loading = false;
	
	// 适配器
	LibraryAdapter adapter;
	
	// 主ui线程Handler
	Handler handler = new FragmentBBHandler(this);
	
	private Activity activity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copies the AssignmentSession saved by onSaveInstanceState under "UserInfo" back into the
		// shared instance before any load below starts.
		if (savedInstanceState != null) {
			AssignmentSession info = (AssignmentSession)savedInstanceState.getSerializable("UserInfo");
			if(info != null) {
				AssignmentSession.getInstance().copyFrom(info);
			}
		}
		Bundle arg = getArguments();
		if(arg != null){
			this.cate1Id = arg.getString("cate1Id");
		}
		// The lists are created here, before onCreateView, because onCreateView draws the tabs and
		// grid from them straight away. On first display they are still empty, so nothing is drawn
		// until onCategoriesLoaded runs.
		this.categories = new ArrayList();
		this.subCategories = new ArrayList();
		displayList = new ArrayList();
		// 初始化子类item文字颜色
		textColors = new ColorStateList[8];
		textColors[0] = this.getResources().getColorStateList(R.color.cate3_color1);
		textColors[1] = this.getResources().getColorStateList(R.color.cate3_color2);
		textColors[2] = this.getResources().getColorStateList(R.color.cate3_color3);
		textColors[3] = this.getResources().getColorStateList(R.color.cate3_color4);
		textColors[4] = this.getResources().getColorStateList(R.color.cate3_color5);
		textColors[5] = this.getResources().getColorStateList(R.color.cate3_color6);
		textColors[6] = this.getResources().getColorStateList(R.color.cate3_color7);
		textColors[7] = this.getResources().getColorStateList(R.color.cate3_color8);
		// 初始化子类item文字背景
		backgrounds = new int[8];
		backgrounds[0] = R.drawable.column_text_view_bg_color1;
		backgrounds[1] = R.drawable.column_text_view_bg_color2;
		backgrounds[2] = R.drawable.column_text_view_bg_color3;
		backgrounds[3] = R.drawable.column_text_view_bg_color4;
		backgrounds[4] = R.drawable.column_text_view_bg_color5;
		backgrounds[5] = R.drawable.column_text_view_bg_color6;
		backgrounds[6] = R.drawable.column_text_view_bg_color7;
		backgrounds[7] = R.drawable.column_text_view_bg_color8;
		// 初始化资料列表
		contents = new ArrayList();
		// Sizes come from the shorter screen side, so they do not change with orientation; with
		// 720 px each tab is 720 / 4 = 180 px wide.
		screenWidth = MyApplication.screenShortSide;
		itemWidth = screenWidth / 4;
		subItemWidth = screenWidth / 4;
		if(ageCateProvider != null)
			ageCate = ageCateProvider.getAgeCate();
		// 加载大类数据
		this.showLoading("获取资源中");;
		// This only starts a thread; the result arrives later through the handler, which calls
		// onCategoriesLoaded.
		loadCategories();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Each view reference is replaced here, and the tabs and grid are redrawn from the lists
		// held in fields, so a recreated view shows the loaded data and the current selection
		// without starting a new load.
		final View rootView = inflater.inflate(R.layout.activity_fragment_bbk, container, false);
		categoryScrollView = (HorizontalScrollView) rootView.findViewById(R.id.afbbk_hsv);
		contentLayout = (LinearLayout) rootView.findViewById(R.id.afbbk_ll_content);
		gridLayout = (FrameLayout) rootView.findViewById(R.id.afbbk_fl_content);
		// 主体内容
		refreshListView = (PullToRefreshListView) rootView .findViewById(R.id.afbbk_pull_refresh_list);
		// The no-data tip, which onCategoriesLoaded shows when no categories are present.
		tipsLayout = (LinearLayout) rootView.findViewById(R.id.afbbk_ll_tips);
		showCategoryTabs(categories);
		showSubCategoryGrid(subCategories);
		// 设置上下拉监听器
		refreshListView.setOnRefreshListener(new RefreshListener(this));
		// The adapter gets the same contents list, the handler, and this fragment as its
		// ActionListener, so item actions return through onAction. The selector set just below is
		// a fully transparent ColorDrawable, which removes the default row highlight.
		adapter = new LibraryAdapter(getActivity(), contents, handler,
				this);
		((ListView) refreshListView.getRefreshableView()).setSelector(new ColorDrawable(0));
		((ListView) refreshListView.getRefreshableView()).setAdapter(adapter);
		// 设置刷新模式
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// getLoadingLayoutProxy(false, true) addresses only the end-side loading layout, so these
		// labels change only that layout and leave the start-side labels as they are.
		refreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel(getString(R.string.pull_to_load));
		refreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(getString(R.string.loading));
		refreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		// 条目点击监听器
		((ListView) refreshListView.getRefreshableView()).setOnItemClickListener(new ItemClickListener(this));
		return rootView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 判断用户是否更换了年龄段类别
		if(!hidden && !ageCate.equals(ageCateProvider.getAgeCate())){
			ageCate = ageCateProvider.getAgeCate();
			refreshContents();
		}
	}
	
	LinearLayout tipsLayout;
	// 大类标签
	private void showCategoryTabs(List categories){
		// 先移除所有标签布局
		this.contentLayout.removeAllViews();
		// Each tab's view id is its index in categories, and only the tab at selectedCategory
		// starts selected.
		int size = categories.size();
		itemHeight = ImageUtils.dp2px(this.getActivity(), 40);
		for(int i=0; i<size; i++){
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,itemHeight);
			TextView tabText = new TextView(this.getActivity());
			tabText.setTextAppearance(this.getActivity(), R.style.top_category_scroll_view_item_text);
			tabText.setBackgroundResource(R.drawable.column_text_view_bg);
			tabText.setGravity(Gravity.CENTER);
			tabText.setPadding(5, 5, 5, 5);
			tabText.setId(i);
			tabText.setSingleLine(true);
			tabText.setText(((QuestionGroup) categories.get(i)).getMessage());
			tabText.setTextColor(this.getResources().getColor(R.color.black));
			// 设定默认选中项
			if(selectedCategory == i){
				tabText.setSelected(true);
			}
			tabText.setOnClickListener(new TabClickListener(this));
			this.contentLayout.addView(tabText, i, params);
		}
	}
	
	/**
	 * 大类数据加载完成后刷新页面，无数据时显示提示
	 */
	static void onCategoriesLoaded(FragmentBB fragment) {
		// Static and given the fragment, so the handler can call it; selectedCategory must be a
		// valid index into the loaded list. Unlike selectCategory, it does not reset
		// selectedSubItem or cate3Id.
		List categories = fragment.categories;
		if (categories != null && categories.size() != 0) {
			fragment.tipsLayout.setVisibility(View.GONE);
			// 加载用户选中的大类下子项的小类
			QuestionGroup category = (QuestionGroup) fragment.categories
					.get(fragment.selectedCategory);
			fragment.cate2Id = category.getStatus();
			fragment.subCategories = category.getItems();
			fragment.showCategoryTabs(fragment.categories);
			fragment.showSubCategoryGrid(fragment.subCategories);
			fragment.loadContents();
		} else {
			// 停止数据加载对话框的加载
			fragment.dismissProgressDialog();
			// 显示没有数据的提示
			fragment.tipsLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Redraws the grid with every sub-category and no 更多>> cell, whatever the number of items.
	 */
	static void showAllSubCategories(FragmentBB fragment, List items) {
		fragment.showTopItems(items);
	}
	
	/**
	 * 按选中的小类读取资料数据
	 */
	static void selectSubCategory(FragmentBB fragment) {
		fragment.showLoading("获取资源中");
		// selectedSubItem must already hold the tapped cell's index. The index is looked up in
		// subCategories, whose first 7 entries match the cells of the truncated grid.
		fragment.cate3Id = ((ItemScore) fragment.subCategories.get(fragment.selectedSubItem)).getCode();
		fragment.loadFilteredContents();
	}
	
	/**
	 * 读取大类
	 */
	private synchronized void loadCategories() {
		// The lock is held only while the thread is started, not while the task runs.
		new Thread(new CategoryLoadTask(this)).start();
	}
	
	/**
	 * 处理资料项操作
	 */
	private synchronized void loadItems(LibraryRecord lr,String type) {
		// Starts a FavouriteTask with the record and the action string received through onAction.
		new Thread(new FavouriteTask(this, lr,type)).start();
	}
	
	/**
	 * 读取资料数据
	 */
	final synchronized void loadContents() {
		new Thread(new LibraryByCate2Task(this)).start();
	}
	
	/**
	 * With 8 or fewer items every cell is drawn. With more, limitItems cuts the list to 7 plus
	 * 更多>>, and showAll false is passed to each cell's FilterClickListener.
	 */
	final void showSubCategoryGrid(List items){
		if(items.size() <= 8){
			showTopItems(items);
		}else{
			displayList = limitItems(items,false);
			showGridItems(displayList, false);
		}
	}
	
	private void showTopItems(List items){
		displayList = limitItems(items,true);
		showGridItems(displayList, true);
	}
	
	/**
	 * 用网格显示所有子类列表
	 */
	private void showGridItems(List items, Boolean showAll) {
		// 先移除所有标签布局
		this.gridLayout.removeAllViews();
		// Cells are placed absolutely in the FrameLayout on a four-column grid, with five margins
		// across the width: one at each side and three between. For example, with screenWidth 720
		// and a margin of 8 px, the width is (720 - 40) / 4 = 170. Cell 5 falls in column 1, row
		// 1, so leftMargin = 1 * 178 + 8 = 186 and topMargin = subItemHeight + 16.
		int subItemMargin = ImageUtils.dp2px(this.getActivity(), 4);
		subItemHeight = ImageUtils.dp2px(this.getActivity(), 30);
		subItemWidth = (screenWidth - subItemMargin*5)/4;
		int size = items.size();
		for (int i = 0; i < size; i++) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					subItemWidth, subItemHeight);
			int colIndex = i % 4;
			int rowIndex = i / 4;
			params.leftMargin = colIndex * (subItemWidth + subItemMargin) + subItemMargin;
			params.topMargin = rowIndex * (subItemHeight + subItemMargin) + subItemMargin;
			TextView tabText = new TextView(this.getActivity());
			tabText.setTextAppearance(this.getActivity(),R.style.top_category_scroll_view_item_text2);
			tabText.setBackgroundResource(this.backgrounds[i%8]);
			tabText.setGravity(Gravity.CENTER);
			tabText.setPadding(5, 5, 5, 5);
			tabText.setId(i);
			tabText.setText(((ItemScore) items.get(i)).getText());
			tabText.setTextColor(this.textColors[i % 8]);
			// 设定默认选中项
			if (this.selectedSubItem == i) {
				tabText.setSelected(true);
			}
			tabText.setOnClickListener(new FilterClickListener(this, showAll));
			this.gridLayout.addView(tabText, i, params);
		}
	}
	
	final synchronized void loadFilteredContents() {
		// 加载数据
		new Thread(new LibraryByCate3Task(this)).start();
	}
	
	/**
	 * 重新读取资料数据
	 */
	final void refreshContents() {
		// 当三级分类有选中时，应读取三级分类下数据
		if(!cate3Id.equals("0") && !cate2Id.equals("0")){
			// A third-level load needs both ids set. Because selectCategory resets cate3Id to "0",
			// a cate3Id left from an earlier tab does not trigger it.
			this.showLoading("获取资源中");;
			this.loadFilteredContents();
		}// 当只有二级分类有选中时，应读取二级分类下的数据
		else if(!cate2Id.equals("0")){
			this.showLoading("获取资源中");;
			this.loadContents();
		}else{
			this.showLoading("获取资源中");
			// With no second-level id yet, the chain restarts from the categories, and
			// onCategoriesLoaded then starts the content load.
			loadCategories();
		}
	}
	
	/**
	 * 切换大类加载数据
	 */
	final void selectCategory() {
		// Does nothing until categories have loaded. Resetting selectedSubItem to -1 and cate3Id
		// to "0" clears the previous tab's sub-category choice, so the grid is drawn with nothing
		// selected and refreshContents falls back to the second-level load.
		if (this.categories == null || this.categories.isEmpty()) {
			return;
		}
		this.showLoading("获取资源中");;
		QuestionGroup category = (QuestionGroup) this.categories.get(this.selectedCategory);
		this.cate2Id = category.getStatus();
		this.selectedSubItem = -1;
		this.cate3Id = "0";
		this.subCategories = category.getItems();
		this.showSubCategoryGrid(this.subCategories);
		// 加载数据
		loadContents();
	}
	
	/**
	 * 显示加载提示框
	 * @param message - 提示信息
	 */
	private void showLoading(String message) {
		// The dialog is created on first use. If it is already showing, the call returns without
		// changing the message, so overlapping loads share one dialog. It is not shown once the
		// activity is finishing.
		if (this.progressDialog == null) {
			this.createProgressDialog();
		}
		if (this.progressDialog.isShowing() == true)
			return;
		if (this.getActivity().isFinishing()) {
			return;
		}
		this.progressDialog.setMessage(message);
		this.progressDialog.show();
	}
	/**
	 * 创建加载提示框
	 */
	private void createProgressDialog() {
		this.progressDialog = new ProgressDialog(this.getActivity());
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		this.progressDialog.setIndeterminate(false);
		// Not cancelable, so it stays up until dismissProgressDialog runs.
		this.progressDialog.setCancelable(false);
	}
	/**
	 * 取消加载提示框
	 */
	final void dismissProgressDialog() {
		if (this.progressDialog != null && this.progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the shared session, which onCreate copies back when the fragment is recreated.
		savedInstanceState.putSerializable("UserInfo", AssignmentSession.getInstance());
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	public final void onAction(LibraryRecord lr, String action) {
		loadItems(lr,action);
	}
	
	/**
	 * Reads the new age code and reloads through selectCategory, which also clears the
	 * sub-category choice. Unlike onHiddenChanged, it reloads even when the code has not changed.
	 */
	public final void refreshAgeCate(){
		ageCate = ageCateProvider.getAgeCate();
		Log.i("9999", "ageCate:" + ageCate);
		// 刷新资料数据
		this.selectCategory(); 
	}

	public final void setAgeCateProvider(AgeCateProvider provider){
		this.ageCateProvider = provider;
	}
	
	public interface AgeCateProvider {
		public String getAgeCate();
	}

	/**
	 * Returns an empty array after a 500 ms pause on the background thread, ignoring interruption.
	 * It then ends the pull-to-refresh animation in onPostExecute on the UI thread, reaching
	 * refreshListView through the enclosing fragment.
	 */
	final class EmptyLoadTask extends AsyncTask {
		String[] items;
		private String[] getItems() {
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
			}
			return this.items;
		}
		@Override
		protected final void onPostExecute(Object result) {
			String[] loaded = (String[]) result;
			FragmentBB.this.refreshListView.onRefreshComplete();
			super.onPostExecute(loaded);
		}
		
		@Override
		protected final Object doInBackground(Object[] params) {
			return getItems();
		}
		EmptyLoadTask() {
			this.items = new String[0];
		}
	}
}
