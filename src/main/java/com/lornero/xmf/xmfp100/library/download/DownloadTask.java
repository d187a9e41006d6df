/*
 * Runs one library download on a worker thread for the row that a DownloadClickListener belongs
 * to. It claims the row's KeyTag in the shared pending list, or backs out if that key is already
 * held. It then posts what-5 messages to the adapter's handler, each carrying the row tag: arg1 3
 * before downloading, then 1 on success or 2 with a failure text under "info". Finally it releases
 * the key and lowers the adapter's loadingCount.
 */
package com.lornero.xmf.xmfp100.library.download;

import android.os.Bundle;
import android.os.Message;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.KeyTag;

import java.util.List;

final class DownloadTask implements Runnable {

	final LibraryAdapter.DownloadClickListener dcl;
	
	public DownloadTask(LibraryAdapter.DownloadClickListener dcl) {
		this.dcl = dcl;
	}

	@Override
	public final void run() {
		String key = AssignmentSession.getInstance().getUserId();
		dcl.adapter.loadingCount ++;
		List<KeyTag> keys = MyApplication.getPendingList();
		// The contains-then-add check runs under the list's lock, so two tasks for the same tag
		// cannot both go on; the task that finds the key already present undoes its own
		// loadingCount increment.
		synchronized (keys) {
			if(keys.contains(dcl.taskKey)) {
				dcl.adapter.loadingCount --;
				return;
			} else {
				keys.add(dcl.taskKey);
			}
		}
		
		Message m1 = new Message();
		m1.what = 5;
		m1.arg1 = 3;
		Bundle bundle1 = new Bundle();
		bundle1.putString("tag", dcl.tag);
		m1.setData(bundle1);
		dcl.adapter.handler.sendMessage(m1);
		
		if(dcl.adapter.downloadLibrary(key, dcl.info, dcl.tag)) {
			Message m = new Message();
			m.what = 5;
			m.arg1 = 1;
			Bundle bundle = new Bundle();
			bundle.putString("tag", dcl.tag);
			m.setData(bundle);
			dcl.adapter.handler.sendMessage(m);
		} else {
			// 显示下载失败信息
			String msg = dcl.info.getLibraryName()
					+ dcl.adapter.context.getString(R.string.load_failed);

			Message m = new Message();
			m.what = 5;
			m.arg1 = 2;
			Bundle bundle = new Bundle();
			bundle.putString("tag", dcl.tag);
    		bundle.putString("info", msg);
			m.setData(bundle);
			dcl.adapter.handler.sendMessage(m);
		}
		
		// The key is removed under the same lock used to claim it; once it is gone,
		// updateItemState no longer shows this row as downloading.
		synchronized (keys) {
			if(keys.contains(dcl.taskKey)) {
				keys.remove(dcl.taskKey);
			}
			dcl.adapter.loadingCount --;
		}
	}
	
}
