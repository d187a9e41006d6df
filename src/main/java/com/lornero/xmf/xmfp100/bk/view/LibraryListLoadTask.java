/*
 * Reloads the library list for the activity's current age, type and sort codes and reports to its
 * handler. After the network and auto-login checks it fetches JSON and clears the shared dataList.
 * On errorCode 0 it adds one LibraryRecord per libraryList entry and then sends 6, which passes
 * the list to the adapter. errorCode 10005 sends 85, and any other code or exception sends 7; the
 * handler ends the refresh for each of these.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.content.Context;
import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

import org.json.JSONArray;
import org.json.JSONObject;

final class LibraryListLoadTask
  implements Runnable
{
  final BKYEJActivity activity;
  
  LibraryListLoadTask(BKYEJActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    if (!ImageUtils.isNetworkAvailable((Context)this.activity))
    {
      this.activity.handler.sendEmptyMessage(2);
      return;
    }
    try
    {
      if (!AssignmentSync.autoLogin(this.activity))
      {
        this.activity.handler.sendEmptyMessage(1);
        return;
      }
      String userId = AssignmentSession.getInstance().getUserId();
      Log.i("--8008--", "ageCate:" + this.activity.ageCode + ",cate1Id:" + this.activity.typeCode + ",cate2Id:" + this.activity.sortCode);
      String response = CloudApi.fetchLibrariesByCate2(userId, this.activity.ageCode, this.activity.typeCode, this.activity.sortCode);
      Log.i("--8008--", response);
      JSONObject result = new JSONObject(response);
      // dataList is emptied before errorCode is checked, so it is also empty after a failed reply;
      // the adapter only receives it with message 6.
      this.activity.dataList.clear();
      int errorCode = result.getInt("errorCode");
      if (errorCode == 0)
      {
        JSONArray libraryList = result.getJSONArray("libraryList");
        for (int i = 0; i < libraryList.length(); i++)
        {
          // getString throws when a key is missing, which jumps to the catch and sends 7, leaving
          // dataList partly filled.
          JSONObject item = libraryList.getJSONObject(i);
          LibraryRecord record = new LibraryRecord();
          record.setLibraryId(item.getString("libId"));
          record.setLibraryName(item.getString("libName"));
          record.setCategoryName(item.getString("cate3Name"));
          record.setPlayTimes(item.getString("openTimes"));
          record.setFileMd5(item.getString("fileMd5"));
          record.setFileSuffix(item.getString("fileSuffix"));
          record.setIsFavoured(item.getString("isFavoured"));
          record.setFileUrl(item.getString("fileUrl"));
          record.setFileSize(item.getString("fileSize"));
          this.activity.dataList.add(record);
        }
        // Sent only after the loop so the handler never gives the adapter a list that is still
        // being filled.
        this.activity.handler.sendEmptyMessage(6);
        return;
      }
      if (errorCode == 10005)
      {
        this.activity.handler.sendEmptyMessage(85);
        return;
      }
      this.activity.handler.sendEmptyMessage(7);
    }
    catch (Exception e)
    {
      this.activity.handler.sendEmptyMessage(7);
    }
  }
}
