/*
 * Turns the message codes posted to the fragment's handler into UI updates on the thread whose
 * Looper the handler was bound to when the fragment was built. Load results and failures end the
 * pull-to-refresh animation, clear the fragment's loading flag and, in most branches, dismiss the
 * progress dialog. Favourite results swap two buttons in the list row found by tag, and download
 * messages drive that row's CircleProgress and its buttons. The handler reads and writes
 * FragmentBB's package-private fields directly, so it must stay in the same package as FragmentBB.
 */
package com.lornero.xmf.xmfp100.book.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.ui.widget.CircleProgress;

final class FragmentBBHandler extends Handler {
	/**
	 * Most branches touch refreshListView or adapter, which exist only after the fragment's
	 * onCreateView has run.
	 */
	final FragmentBB fragment;

	FragmentBBHandler(FragmentBB fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 其他地点登录
		if (msg.what == 85) {
			Toast.makeText(this.fragment.getActivity(), "您的帐号已在其他地方登录，请重新登录！",
					0).show();
			// 停止刷新
			this.fragment.refreshListView.onRefreshComplete();
			this.fragment.loading = false; 
			// 刷新数据时对话框隐藏
			this.fragment.dismissProgressDialog();
			return;
		}
		switch (msg.what) {
		
		// 大类数据加载完成
		case 3:
			// The dialog is left up here while the content load runs; when there are no
			// categories, onCategoriesLoaded dismisses it itself.
			FragmentBB.onCategoriesLoaded(this.fragment);
			// 停止刷新
			this.fragment.refreshListView.onRefreshComplete();
			this.fragment.loading = false;
			break;
		// Shows the grid, hands contents to the adapter, and ends the refresh, the loading flag
		// and the dialog.
		case 9:
			if (this.fragment.gridLayout != null)
				this.fragment.gridLayout.setVisibility(View.VISIBLE);
			this.fragment.adapter.setItems(this.fragment.contents);
			// 停止刷新
			this.fragment.refreshListView.onRefreshComplete();
			this.fragment.loading = false;
			// 停止数据加载对话框的加载
			this.fragment.dismissProgressDialog();
			break;
		// Same as case 9, except that the sub-category grid is hidden when contents is empty.
		case 6:
			if (this.fragment.contents.size() != 0) {
				if (this.fragment.gridLayout != null)
					this.fragment.gridLayout.setVisibility(View.VISIBLE);
			} else {
				if (this.fragment.gridLayout != null)
					this.fragment.gridLayout.setVisibility(View.GONE);
			}
			this.fragment.adapter.setItems(this.fragment.contents);
			// 停止刷新
			this.fragment.refreshListView.onRefreshComplete();
			this.fragment.loading = false;
			// 停止数据加载对话框的加载
			this.fragment.dismissProgressDialog();
			break;
		// Cases 4, 7, 16, 1, 2, 8 and 17 differ only in the toast text; each ends the refresh,
		// clears loading and dismisses the dialog.
		case 4:
			Toast.makeText(this.fragment.getActivity(), "获取消息失败",
					0).show();
			// 停止刷新
			this.fragment.refreshListView.onRefreshComplete();
			this.fragment.loading = false; 
			// 刷新数据时对话框隐藏
			this.fragment.dismissProgressDialog();
			break;
		case 7:
			Toast.makeText(this.fragment.getActivity(), "获取消息失败",
					0).show();
			// 停止刷新
			this.fragment.refreshListView.onRefreshComplete();
			this.fragment.loading = false; 
			// 刷新数据时对话框隐藏
			this.fragment.dismissProgressDialog();
			break;
		case 16:
			Toast.makeText(this.fragment.getActivity(), "获取消息失败",
					0).show();
			// 停止刷新
			this.fragment.refreshListView.onRefreshComplete();
			this.fragment.loading = false; 
			// 刷新数据时对话框隐藏
			this.fragment.dismissProgressDialog();
			break;
		case 1:
			Toast.makeText(this.fragment.getActivity(), "帐号错误，请重新登录！",
					0).show();
			// 停止刷新
			this.fragment.refreshListView.onRefreshComplete();
			this.fragment.loading = false; 
			// 刷新数据时对话框隐藏
			this.fragment.dismissProgressDialog();
			break;
		case 2:
			Toast.makeText(this.fragment.getActivity(),"无网络连接！", 0).show();
			// 停止刷新
			this.fragment.refreshListView.onRefreshComplete();
			this.fragment.loading = false; 
			// 刷新数据时对话框隐藏
			this.fragment.dismissProgressDialog();
			break;
		case 8:
			Toast.makeText(this.fragment.getActivity(), "您的帐号已在其他地方登录，请重新登录！",
					0).show();
			// 停止刷新
			this.fragment.refreshListView.onRefreshComplete();
			this.fragment.loading = false; 
			// 刷新数据时对话框隐藏
			this.fragment.dismissProgressDialog();
			break;
		// Like case 9, but it leaves the progress dialog as it is.
		case 24:
			if (this.fragment.gridLayout != null)
				this.fragment.gridLayout.setVisibility(View.VISIBLE);
			this.fragment.adapter.setItems(this.fragment.contents);
			// 停止刷新
			this.fragment.refreshListView.onRefreshComplete();
			this.fragment.loading = false;
			break;
		case 17:
			Toast.makeText(this.fragment.getActivity(), "您的帐号已在其他地方登录，请重新登录！",
					0).show();
			// 停止刷新
			this.fragment.refreshListView.onRefreshComplete();
			this.fragment.loading = false; 
			// 刷新数据时对话框隐藏
			this.fragment.dismissProgressDialog();
			break;
			
			// 以下为“收藏/取消收藏”时所用的类型
		case 18:
			// The row is found by the tag carried in the message data. Only rows currently in the
			// list's view hierarchy can match, and when none does the branch ends without a toast.
			Bundle bundle = msg.getData();
			String tag = bundle.getString("tag");
			View itemViw = this.fragment.refreshListView.findViewWithTag(tag);
			if(itemViw == null){
				break;
			}
			// On success sc1 is hidden and sc2 shown; case 21 does the reverse. Both buttons must
			// be found before either is changed.
			ImageButton addView = (ImageButton) itemViw.findViewById(R.id.vili_ib_sc1);
			ImageButton deleteView = (ImageButton) itemViw.findViewById(R.id.vili_ib_sc2);
			if(addView != null && deleteView !=null){
				addView.setVisibility(View.GONE);
				deleteView.setVisibility(View.VISIBLE);
			}
			Toast.makeText(this.fragment.getActivity(), "收藏成功！",0).show();
			break;
		case 19:
			Toast.makeText(this.fragment.getActivity(), "收藏失败！",0).show();
			break;
		case 20:
			Toast.makeText(this.fragment.getActivity(), "您的帐号已在其他地方登录，请重新登录！",0).show();
			break;
		case 21:
			Bundle bundle2 = msg.getData();
			String tag2 = bundle2.getString("tag");
			View itemViw2 = this.fragment.refreshListView.findViewWithTag(tag2);
			if(itemViw2 == null){
				break;
			}
			ImageButton addView2 = (ImageButton) itemViw2.findViewById(R.id.vili_ib_sc1);
			ImageButton deleteView2 = (ImageButton) itemViw2.findViewById(R.id.vili_ib_sc2);
			if(addView2 != null && deleteView2 !=null){
				addView2.setVisibility(View.VISIBLE);
				deleteView2.setVisibility(View.GONE);
			}
			Toast.makeText(this.fragment.getActivity(), "取消收藏成功！",0).show();
			break;
		case 22:
			Toast.makeText(this.fragment.getActivity(), "取消收藏失败！",0).show();
			break;
		case 23:
			Toast.makeText(this.fragment.getActivity(), "您的帐号已在其他地方登录，请重新登录！",0).show();
			break;
			
			// 下载进度
		case 5:
			// arg1 selects the row state: 0 shows the ring at mainProgress, 2 restores the
			// download button and toasts info, 1 shows the open button, and 3 shows the ring at 0.
			// Any other arg1 changes nothing, and a missing row skips the whole update.
			Bundle bdl = msg.getData();
			String tag1 = bdl.getString("tag");
			View item = this.fragment.refreshListView.findViewWithTag(tag1);
        	if(item == null){
        		break;
        	}
    		CircleProgress cipg = (CircleProgress) item.findViewById(R.id.vili_cp_download);
    		ImageButton ibdown = (ImageButton) item.findViewById(R.id.vili_ib_download);
    		ImageButton ibopen = (ImageButton) item.findViewById(R.id.vili_ib_open);
        	if(msg.arg1 == 0){
        		ibopen.setVisibility(View.GONE);
        		ibdown.setVisibility(View.GONE);
        		cipg.setVisibility(View.VISIBLE);
        		cipg.setProgress(bdl.getInt("mainProgress"));
        	}else if(msg.arg1 == 2){
        		// 显示提示信息并恢复下载按钮
        		String info = bdl.getString("info");
        		ibopen.setVisibility(View.GONE);
        		ibdown.setVisibility(View.VISIBLE);
        		cipg.setVisibility(View.GONE);
        		Toast.makeText(this.fragment.getActivity(), info, Toast.LENGTH_SHORT).show();
        	}else if(msg.arg1 == 1){
            	//下载完毕
        		ibopen.setVisibility(View.VISIBLE);
        		ibdown.setVisibility(View.GONE);
        		cipg.setVisibility(View.GONE);
        	}else if(msg.arg1 == 3){
        		// 显示进度并重置为0
	    		ibopen.setVisibility(View.GONE);
	    		ibdown.setVisibility(View.GONE);
	    		cipg.setVisibility(View.VISIBLE);
	    		cipg.setProgress(0);
        	}
			
			break;
		default:
			break;
		}
	}
}
