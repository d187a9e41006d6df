/*
 * Sends the "NEW_NOTICE_FLAG" broadcast with the row position and type "1" when a notice row is
 * long-pressed. It does so only while the adapter's sourceType is 0.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeLongClickAltListener
  implements View.OnLongClickListener
{
  final ChatAdapter adapter;
  final int position;
  
  NoticeLongClickAltListener(ChatAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public final boolean onLongClick(View view)
  {
    // Returning true for other source types still consumes the long press, so no ordinary click
    // follows it.
    if (this.adapter.sourceType != 0) {
      return true;
    }
    Intent intent = new Intent("NEW_NOTICE_FLAG");
    Bundle bundle = new Bundle();
    bundle.putInt("POSITION", this.position);
    bundle.putString("type", "1");
    intent.putExtras(bundle);
    this.adapter.context.sendBroadcast(intent);
    // The press is consumed in both branches, so the view never also delivers a click for it.
    return true;
  }
}
