/*
 * Hosts four bottom tabs, each backed by a fragment that is created the first time its tab is
 * selected and afterwards only hidden or shown. A tab index from 0 to 3 maps to a tag in TAB_TAGS,
 * and fragments are added under that tag so onCreate can find them again after the activity is
 * recreated. The selected index and the session singleton are written in onSaveInstanceState and
 * read back in onCreate. The three book tabs share an age filter: the dialog built in onCreate
 * reports picks to AgeItemClickListener, which stores them in selectedAge for getAgeCate.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.book.fragment.FragmentBB;
import com.lornero.xmf.xmfp100.book.fragment.FragmentWD;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.ui.SearchActivity;
import com.lornero.xmf.xmfp100.ui.adapter.AgeChoiceAdapter;

import java.util.ArrayList;
import java.util.List;

public class BKActivity extends FragmentActivity implements View.OnClickListener,
		FragmentBB.AgeCateProvider {
	/**
	 * Indexed by tab position; these strings are also the fragment tags that onCreate and
	 * AgeItemClickListener look up.
	 */
	private static final String[] TAB_TAGS = { "bbt", "bbk", "bbx", "wd" };
	private LinearLayout bbtTab;
	private LinearLayout bbkTab;
	private LinearLayout bbxTab;
	private LinearLayout wdTab;
	private ImageView bbkIcon;
	private ImageView bbtIcon;
	private ImageView bbxIcon;
	private ImageView wdIcon;
	private TextView bbkText;
	private TextView bbtText;
	private TextView bbxText;
	private TextView wdText;
	private FragmentManager fragmentManager;
	FragmentBB bbkFragment;
	FragmentBB bbtFragment;
	FragmentBB bbxFragment;
	FragmentWD wdFragment;
	/**
	 * Index last passed to setTabSelection, saved under "PREV_SELINDEX" so a recreated activity
	 * reopens that tab; 0, the bbt tab, by default.
	 */
	private int prevSelIndex = 0;
	/**
	 * Age code as a string from "1" to "5", one more than the position picked in the age list.
	 */
	String selectedAge = "1";
	// 右上角 选择年龄布局
	private LinearLayout rightItem;
	TextView ageText;
	List ageList;
	Dialog ageDialog;

	/**
	 * 
	 * Description: 高亮选中的tab按钮
	 * 
	 */
	private void highlightTab(final int index) {
		// Only applies the pressed look, since callers reset every tab first; an index outside 0
		// to 3 leaves all tabs normal.
		switch (index) {
		case 0:
			bbtIcon.setImageResource(R.drawable.icon_bbt_pressd);
			bbtText.setTextColor(getResources().getColor(
					R.color.buttom_tab_text_color_pressed));
			bbtTab.setSelected(true);
			break;
		case 1:
			bbkIcon.setImageResource(R.drawable.icon_bbk_pressd);
			bbkText.setTextColor(getResources().getColor(
					R.color.buttom_tab_text_color_pressed));
			bbkTab.setSelected(true);
			break;
		case 2:
			bbxIcon.setImageResource(R.drawable.icon_bbx_pressd);
			bbxText.setTextColor(getResources().getColor(
					R.color.buttom_tab_text_color_pressed));
			bbxTab.setSelected(true);
			break;
		case 3:
			wdIcon.setImageResource(R.drawable.icon_wd_pressd);
			wdText.setTextColor(getResources().getColor(
					R.color.buttom_tab_text_color_pressed));
			wdTab.setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * Description: 隐藏所有fragment
	 * 
	 */
	private void hideAllFragments(FragmentTransaction transaction) {
		// A fragment stays null until its tab is first selected, so only fragments already added
		// are hidden.
		if (bbkFragment != null) {
			transaction.hide(bbkFragment);
		}
		if (bbtFragment != null) {
			transaction.hide(bbtFragment);
		}
		if (bbxFragment != null) {
			transaction.hide(bbxFragment);
		}
		if (wdFragment != null) {
			transaction.hide(wdFragment);
		}
	}

	/**
	 * 
	 * Description: 清空所有tab上的按钮颜色
	 * 
	 */
	private void resetTabs() {
		bbkIcon.setImageResource(R.drawable.icon_bbk_normal);
		bbkText.setTextColor(getResources().getColor(R.color.white));
		bbkTab.setSelected(false);
		bbtIcon.setImageResource(R.drawable.icon_bbt_normal);
		bbtText.setTextColor(getResources().getColor(R.color.white));
		bbtTab.setSelected(false);
		bbxIcon.setImageResource(R.drawable.icon_bbx_normal);
		bbxText.setTextColor(getResources().getColor(R.color.white));
		bbxTab.setSelected(false);
		wdIcon.setImageResource(R.drawable.icon_wd_normal);
		wdText.setTextColor(getResources().getColor(R.color.white));
		wdTab.setSelected(false);
	}

	/**
	 * 
	 * Description: 选中指定tab
	 * 
	 * @param index
	 */
	private void setTabSelection(final int index) {
		// 清空所有tab上的颜色及状态
		resetTabs();
		Log.i("999", "执行setTabSelection,index=" + index);
		// All hides, shows and adds go into one transaction that is committed at the end, so the
		// tab switch is applied as a single change.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		//预先隐藏所有fragment
		hideAllFragments(transaction);
		this.prevSelIndex = index;
		//给选择的tab按钮刷颜色
		highlightTab(index);
		
		switch (index) {
		case 0:
			// The age selector shows only on the three book tabs; the wd tab sets it to GONE,
			// which removes its click target there.
			rightItem.setVisibility(View.VISIBLE);
			if (bbtFragment == null) {
				// Each book fragment gets its own type argument ("1" for bbt, "2" for bbk, "3" for
				// bbx) and receives this activity as its age provider before it is added.
				bbtFragment = FragmentBB.newInstance("1");
				bbtFragment.setAgeCateProvider(this);
				// Adding under TAB_TAGS[index] lets onCreate recover this fragment after
				// recreation and lets AgeItemClickListener dispatch by tag.
				transaction.add(R.id.id_content, bbtFragment, TAB_TAGS[index]);
			} else {
				transaction.show(bbtFragment);
			}
			break;
		case 1:
			rightItem.setVisibility(View.VISIBLE);
			if (bbkFragment == null) {
				bbkFragment = FragmentBB.newInstance("2");
				bbkFragment.setAgeCateProvider(this);
				transaction.add(R.id.id_content, bbkFragment, TAB_TAGS[index]);
			} else {
				transaction.show(bbkFragment);
			}
			break;
		case 2:
			rightItem.setVisibility(View.VISIBLE);
			if (bbxFragment == null) {
				bbxFragment = FragmentBB.newInstance("3");
				bbxFragment.setAgeCateProvider(this);
				transaction.add(R.id.id_content, bbxFragment, TAB_TAGS[index]);
			} else {
				transaction.show(bbxFragment);
			}
			break;
		case 3:
			rightItem.setVisibility(View.GONE);
			if (wdFragment == null) {
				wdFragment = new FragmentWD();
				transaction.add(R.id.id_content, wdFragment, TAB_TAGS[index]);
			} else {
				transaction.show(wdFragment);
			}
			break;

		default:
			break;
		}
		transaction.commit();
	}

	@Override
	public final String getAgeCate() {
		return this.selectedAge;
	}

	/**
	 * Dispatches header buttons by view id: back, opening SearchActivity, or showing the age
	 * dialog built in onCreate.
	 */
	public void doBtnAction(View ev) {
		switch (ev.getId()) {
		case R.id.ab_ll_back:
			this.onBackPressed();
			break;
		case R.id.ab_ll_search:
			Intent searchIntent = new Intent(this, SearchActivity.class);
			startActivity(searchIntent);
			break;
		case R.id.ab_ll_right_item:
			ageDialog.show();
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// The index mapping is bbt 0, bbk 1, bbx 2 and wd 3, matching TAB_TAGS.
		switch (v.getId()) {
		case R.id.ab_ll_wd:
			setTabSelection(3);
			break;
		case R.id.ab_ll_bbk:
			setTabSelection(1);
			break;
		case R.id.ab_ll_bbt:
			setTabSelection(0);
			break;
		case R.id.ab_ll_bbx:
			setTabSelection(2);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageUtils.lockScreenOrientation(this);
		// Copies the saved "UserInfo" session into the singleton before any view or fragment is
		// set up.
		if (savedInstanceState != null) {
			AssignmentSession sess = (AssignmentSession) 
					savedInstanceState.getSerializable("UserInfo");
			if (sess != null) {
				AssignmentSession.getInstance().copyFrom(sess);
			}
		}
		setContentView(R.layout.activity_bk);
		fragmentManager = getSupportFragmentManager();
		this.ageList = new ArrayList();
		this.ageList.add("0-3岁");
		this.ageList.add("3-4岁");
		this.ageList.add("4-5岁");
		this.ageList.add("5-6岁");
		this.ageList.add("全部");
		// Reset on every creation, because onSaveInstanceState does not store the age.
		selectedAge = "1";
		bbkTab = (LinearLayout) findViewById(R.id.ab_ll_bbk);
		bbtTab = (LinearLayout) findViewById(R.id.ab_ll_bbt);
		bbxTab = (LinearLayout) findViewById(R.id.ab_ll_bbx);
		wdTab = (LinearLayout) findViewById(R.id.ab_ll_wd);
		bbkTab.setOnClickListener(this);
		bbtTab.setOnClickListener(this);
		bbxTab.setOnClickListener(this);
		wdTab.setOnClickListener(this);

		bbkIcon = (ImageView) findViewById(R.id.ab_iv_bbk);
		bbkText = (TextView) findViewById(R.id.ab_tv_bbk);

		bbtIcon = (ImageView) findViewById(R.id.ab_iv_bbt);
		bbtText = (TextView) findViewById(R.id.ab_tv_bbt);

		bbxIcon = (ImageView) findViewById(R.id.ab_iv_bbx);
		bbxText = (TextView) findViewById(R.id.ab_tv_bbx);

		wdIcon = (ImageView) findViewById(R.id.ab_iv_wd);
		wdText = (TextView) findViewById(R.id.ab_tv_wd);

		this.ageText = (TextView) findViewById(R.id.ab_tc_age);
		this.rightItem = (LinearLayout) findViewById(R.id.ab_ll_right_item);
		// 初始化年龄列表对话框
		View ageChoiceView = LayoutInflater.from(this).inflate(
				R.layout.view_dialog_age_choice, null);
		ListView ageChoiceListView = (ListView) ageChoiceView
				.findViewById(R.id.lv_vdcc_age);
		ageChoiceListView.setAdapter(new AgeChoiceAdapter(this, this.ageList));
		ageChoiceListView.setOnItemClickListener(new AgeItemClickListener(this));
		
		this.ageDialog = new Dialog(this, R.style.dialog);
		this.ageDialog.setContentView(ageChoiceView);
		Window ageDialogWindow = ageDialog.getWindow();
		WindowManager.LayoutParams lp = ageDialogWindow.getAttributes();
		// The dialog width is 70 percent of MyApplication.screenShortSide, so a short side of 1080
		// gives 756.
		lp.width = (int) (MyApplication.screenShortSide * 0.7);
		ageDialogWindow.setGravity(Gravity.CENTER);
		if (savedInstanceState != null) {
			
			this.prevSelIndex = savedInstanceState.getInt("PREV_SELINDEX",
					this.prevSelIndex);
			// The fragment manager restores fragments that were already added, so they are picked
			// up by tag here; setTabSelection then shows them instead of adding a second copy. A
			// tab that was never opened stays null.
			bbtFragment = (FragmentBB) 
					fragmentManager.findFragmentByTag(TAB_TAGS[0]);
			bbkFragment = (FragmentBB) 
					fragmentManager.findFragmentByTag(TAB_TAGS[1]);
			bbxFragment = (FragmentBB) 
					fragmentManager.findFragmentByTag(TAB_TAGS[2]);
			wdFragment = (FragmentWD) fragmentManager.findFragmentByTag(TAB_TAGS[3]);
		}
		// Also runs on first launch, which opens tab 0.
		setTabSelection(this.prevSelIndex);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Stores the two values that onCreate reads back: the current tab and the session
		// singleton.
		savedInstanceState.putInt("PREV_SELINDEX", prevSelIndex);
		savedInstanceState.putSerializable("UserInfo", 
				AssignmentSession.getInstance());
		super.onSaveInstanceState(savedInstanceState);
	}

}
