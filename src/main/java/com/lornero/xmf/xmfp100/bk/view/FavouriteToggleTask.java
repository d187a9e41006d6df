/*
 * Adds or removes one library from the user's favourites on the server and reports the outcome to
 * the activity handler. It checks the network first, then auto-login, then calls the cloud API
 * with the action code and reads errorCode from the JSON reply. Each outcome has one message code
 * per action: success sends 18 or 21 with the library id as the row tag, 10005 sends 20 or 23, and
 * any other code or exception sends 19 or 22.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.lornero.xmf.xmfp100.common.AssignmentSync;
import com.lornero.xmf.xmfp100.common.CloudApi;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

import org.json.JSONObject;

final class FavouriteToggleTask
  implements Runnable
{
  final BKYEJActivity activity;
  final LibraryRecord record;
  // "0" adds the library to the favourites, "1" removes it
  final String action;
  
  FavouriteToggleTask(BKYEJActivity activity, LibraryRecord record, String action)
  {
    this.activity = activity;
    this.record = record;
    this.action = action;
  }
  
  @Override
  public final void run()
  {
    if (!ImageUtils.isNetworkAvailable((Context)this.activity))
    {
      // Code 2 makes the handler show the no-network toast and also end the list refresh.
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
      String response = CloudApi.setLibraryFavourite(AssignmentSession.getInstance().getUserId(), this.record.getLibraryId(), this.action);
      Log.i("--8008--", response);
      int errorCode = new JSONObject(response).getInt("errorCode");
      if (errorCode == 0)
      {
        String libraryId = this.record.getLibraryId();
        Message message = new Message();
        // An action other than "0" or "1" leaves what at 0, which the handler ignores.
        if ("0".equals(this.action)) {
          message.what = 18;
        } else if ("1".equals(this.action)) {
          message.what = 21;
        }
        Bundle bundle = new Bundle();
        // The library id is the tag the handler uses to find this row among the list views.
        bundle.putString("tag", libraryId);
        message.setData(bundle);
        this.activity.handler.sendMessage(message);
      }
      else if (errorCode == 10005)
      {
        if ("0".equals(this.action)) {
          this.activity.handler.sendEmptyMessage(20);
        } else if ("1".equals(this.action)) {
          this.activity.handler.sendEmptyMessage(23);
        }
      }
      else if ("0".equals(this.action))
      {
        this.activity.handler.sendEmptyMessage(19);
      }
      else if ("1".equals(this.action))
      {
        this.activity.handler.sendEmptyMessage(22);
      }
    }
    catch (Exception e)
    {
      if ("0".equals(this.action)) {
        this.activity.handler.sendEmptyMessage(19);
      } else if ("1".equals(this.action)) {
        this.activity.handler.sendEmptyMessage(22);
      }
    }
  }
}
