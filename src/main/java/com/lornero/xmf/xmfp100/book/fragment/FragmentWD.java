/*
 * Shows the "my" page: three rows that open BKWDXZActivity, BKWDSCActivity and BKYEJActivity, plus
 * count labels for the first two. The counts are reloaded by starting FavouriteLoadTask and
 * RecentLoadTask on new threads both in onResume and whenever the fragment is unhidden, because
 * hiding and showing a fragment does not call onResume. The handler is built with this fragment,
 * and AssignmentSession is saved to the instance state bundle and copied back from it in onCreate.
 */
package com.lornero.xmf.xmfp100.book.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.bk.view.BKWDSCActivity;
import com.lornero.xmf.xmfp100.bk.view.BKWDXZActivity;
import com.lornero.xmf.xmfp100.bk.view.BKYEJActivity;
import com.lornero.xmf.xmfp100.model.AssignmentSession;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 *<p>Description:我的页面</p>
 *
 */
public class FragmentWD extends Fragment implements View.OnClickListener{
	// 我的下载（我的文章）的数量
	TextView wdxzCount;
	// 我的收藏（我的试卷）数量
	TextView wdscCount;
	// 我的下载（我的文章）点击动作所用的层
	private RelativeLayout wdxzLayout;
	// 我的收藏（我的试卷）点击动作所用的层
	private RelativeLayout wdscLayout;
	
	// 阅卷机点击动作所用的层
	private RelativeLayout yejLayout;
	
	// 存放文章数据的列表
	List wdxzItems;
	// 存放试卷数据的列表
	List wdscItems;
	
	// 主UI线程Handler
	Handler handler = new MessageHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Copies the session saved by onSaveInstanceState back into the shared instance.
		if (savedInstanceState != null) {
			AssignmentSession info = (AssignmentSession)savedInstanceState.getSerializable("UserInfo");
			if(info != null) {
				AssignmentSession.getInstance().copyFrom(info);
			}
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.activity_fragment_wd, container, false);
		wdxzCount = (TextView) rootView.findViewById(R.id.afw_tv_wdxz);
		wdscCount = (TextView) rootView.findViewById(R.id.afw_tv_wdsc);
		wdxzLayout = (RelativeLayout) rootView.findViewById(R.id.afw_rl_wdxz);
		wdxzLayout.setOnClickListener(this);
		wdscLayout = (RelativeLayout) rootView.findViewById(R.id.afw_rl_wdsc);
		wdscLayout.setOnClickListener(this);
		yejLayout = (RelativeLayout) rootView.findViewById(R.id.afw_rl_yej);
		yejLayout.setOnClickListener(this);
		// The lists are created with the view, so every new view starts with empty lists.
		wdxzItems = new ArrayList();
		wdscItems = new ArrayList();
		return rootView;
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Both counts reload only when the page becomes visible, not when it is hidden.
		if(!hidden){
			this.loadWdxzCount();
			this.loadWdscCount();
		}
	}
	
	@Override
	public void onResume() {
		Log.i("789", "执行onResume");
		super.onResume();
		this.loadWdxzCount();
		this.loadWdscCount();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putSerializable("UserInfo", AssignmentSession.getInstance());
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * 获取我的下载的数量
	 */
	private synchronized void loadWdxzCount(){
		// Each call starts a new thread; the lock covers only starting it.
		new Thread(new FavouriteLoadTask(this)).start();
	}
	
	/**
	 * 获取我的收藏的数量
	 */
	private synchronized void loadWdscCount(){
		new Thread(new RecentLoadTask(this)).start();
	}
	
	@Override
	public void onClick(View v) {
		// One listener serves all three rows, so the view id decides which activity to start, and
		// any other id does nothing.
		if(v.getId() == R.id.afw_rl_wdxz){
			// 跳转到我的下载页面
			Intent intent = new Intent(getActivity(), BKWDXZActivity.class);
			getActivity().startActivity(intent);
		}else if(v.getId() == R.id.afw_rl_wdsc){
			// 跳转到我的收藏页面
			Intent intent = new Intent(getActivity(), BKWDSCActivity.class);
			getActivity().startActivity(intent);
		}else if(v.getId() == R.id.afw_rl_yej){
			// 跳转到阅卷机页面
			Intent intent = new Intent(getActivity(), BKYEJActivity.class);
			getActivity().startActivity(intent);
		}
	}
}
