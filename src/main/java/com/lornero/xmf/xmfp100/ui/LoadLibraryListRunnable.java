/*
 * Background job that reloads the library list shown by ShowCate3ListActivity for the selected age
 * and three category ids. After the network check (code 2) and autoLogin (code 1) it fetches the
 * list through CloudApi.fetchLibrariesByCate3. It clears activity.items and fills it with one
 * LibraryRecord per entry of libraryList, then sends 6 so the handler gives items to the adapter.
 * 10005 sends 85, and other errors or exceptions send 7. items is filled on this worker thread and
 * read on the handler's thread once message 6 arrives.
 */
package com.lornero.xmf.xmfp100.ui;

import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

import org.json.JSONArray;
import org.json.JSONObject;

final class LoadLibraryListRunnable implements Runnable {

	final ShowCate3ListActivity activity;

	LoadLibraryListRunnable(ShowCate3ListActivity showcate3listactivity) {
		activity = showcate3listactivity;
	}

	@Override
	public final void run() {
		if (!ImageUtils.isNetworkAvailable(activity)) {
			activity.handler.sendEmptyMessage(2);
			return;
		}
		try {
			boolean flag = AssignmentSync.autoLogin(activity);
			if (!flag) {
				activity.handler.sendEmptyMessage(1);
				return;
			}
			String s = AssignmentSession.getInstance().getUserId();
			Log.i("--8008--", (new StringBuilder(
					"ageCate:"))
					.append(activity.selectedAge)
					.append(",cate1Id:")
					.append(activity.cate1Id)
					.append(",cate2Id:")
					.append(activity.cate2Id)
					.append(",cate3Id:")
					.append(activity.cate3Id).toString());
			String s1 = CloudApi.fetchLibrariesByCate3(s, activity.selectedAge,
					activity.cate1Id, activity.cate2Id, activity.cate3Id);
			Log.i("--8008--", s1);
			JSONObject jsonobject = new JSONObject(s1);
			// items is cleared only after the response parses as JSON and before errorCode is
			// checked. So a non-zero code leaves the list empty, while a parse failure leaves the
			// old items.
			activity.items.clear();
			int k = jsonobject.getInt("errorCode");
			if (k == 0) {
				JSONArray jsonarray = jsonobject.getJSONArray("libraryList");
				// Every key is read with getString, so an entry without one of them throws and the
				// load reports 7. items then holds only the entries added before it.
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject libraryJson = jsonarray.getJSONObject(i);
					LibraryRecord library1 = new LibraryRecord();
					library1.setLibraryId(libraryJson.getString("libId"));
					library1.setLibraryName(libraryJson
							.getString("libName"));
					library1.setCategoryName(libraryJson
							.getString("cate3Name"));
					library1.setPlayTimes(libraryJson
							.getString("openTimes"));
					library1.setFileMd5(libraryJson.getString("fileMd5"));
		            library1.setFileSuffix(libraryJson.getString("fileSuffix"));
		            library1.setIsFavoured(libraryJson.getString("isFavoured"));
					library1.setFileUrl(libraryJson.getString("fileUrl"));
					library1.setFileSize(libraryJson.getString("fileSize"));
					activity.items.add(library1);
				}
				activity.handler.sendEmptyMessage(6);
				return;
			}
			if (k == 10005) {
				activity.handler.sendEmptyMessage(85);
				return;
			}
			activity.handler.sendEmptyMessage(7);
		} catch (Exception exception) {
			activity.handler.sendEmptyMessage(7);
		}
	}
}
