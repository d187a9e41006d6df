/*
 * Runs on the looper it was created on, so ClearDataTask's worker thread can drive dialog id 1.
 * Any other message value is ignored.
 */
package com.lornero.xmf.xmfp100.ui.settings;

import android.os.Handler;
import android.os.Message;

/**
 * Shows (message 0) or dismisses (message 1) the progress dialog of the activity.
 */
final class ClearDataHandler
  extends Handler
{
  final ClearDataActivity activity;
  
  ClearDataHandler(ClearDataActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    default: 
      return;
    case 0: 
      // showDialog calls onCreateDialog only the first time; later calls reuse the same dialog.
      this.activity.showDialog(1);
      return;
    case 1: 
      this.activity.dismissDialog(1);
      return;
    }
  }
}
