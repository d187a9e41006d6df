/*
 * Background job that adds a library to the user's favourites (type "0") or removes it (type "1")
 * and reports to ShowCate3ListActivity's handler. After the network check (code 2) and autoLogin
 * (code 1) it calls CloudApi.setLibraryFavourite, and errorCode and type together choose the code.
 * Success sends 18 for add or 21 for remove, with the library id under "tag". 10005 sends 20 or
 * 23, and other errors and exceptions send 19 or 22.
 */
package com.lornero.xmf.xmfp100.ui;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

import org.json.JSONObject;

final class FavouriteRunnable implements Runnable {

	final ShowCate3ListActivity activity;
	final LibraryRecord library;
	// "0" adds the library to the favourites, "1" removes it
	final String type;

	FavouriteRunnable(ShowCate3ListActivity showcate3listactivity,
			LibraryRecord library1, String s) {
		activity = showcate3listactivity;
		library = library1;
		type = s;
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
			String s1 = CloudApi.setLibraryFavourite(s,
					library.getLibraryId(), type);
			Log.i("--8008--", s1);
			JSONObject jsonobject = new JSONObject(s1);
			int i = jsonobject.getInt("errorCode");
			if (i == 0) {
				String s2 = library.getLibraryId();
				// For a type other than "0" or "1", what keeps its default of 0 while the tag is
				// still attached and sent.
				Message message = new Message();
				if ("0".equals(type)) {
					message.what = 18;
				} else if ("1".equals(type)) {
					message.what = 21;
				}
				Bundle bundle = new Bundle();
				// The handler uses this library id to find the row view with findViewWithTag.
				bundle.putString("tag", s2);
				message.setData(bundle);
				activity.handler.sendMessage(message);
			} else if (i == 10005) {
				if ("0".equals(type)) {
					activity.handler.sendEmptyMessage(20);
				} else if ("1".equals(type)) {
					activity.handler.sendEmptyMessage(23);
				}
			} else if ("0".equals(type)) {
				activity.handler.sendEmptyMessage(19);
			} else if ("1".equals(type)) {
				activity.handler.sendEmptyMessage(22);
			}
		} catch (Exception exception) {
			// With any other type an exception sends no message.
			if ("0".equals(type)) {
				activity.handler.sendEmptyMessage(19);
				return;
			}
			if ("1".equals(type)) {
				activity.handler.sendEmptyMessage(22);
				return;
			}
		}
	}
}
