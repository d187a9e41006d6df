/*
 * Sends the "NEW_NOTICE_FLAG" broadcast when a notice row is tapped, carrying the row position and
 * type "2". The receiver does all the work.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeClickListener
  implements View.OnClickListener
{
  final ChatAdapter adapter;
  final int position;
  
  NoticeClickListener(ChatAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public final void onClick(View view)
  {
    Intent intent = new Intent("NEW_NOTICE_FLAG");
    Bundle bundle = new Bundle();
    bundle.putInt("POSITION", this.position);
    // The type is sent as a string, so a receiver must read it with getString; the long-press
    // listeners send "1".
    bundle.putString("type", "2");
    intent.putExtras(bundle);
    this.adapter.context.sendBroadcast(intent);
  }
}
