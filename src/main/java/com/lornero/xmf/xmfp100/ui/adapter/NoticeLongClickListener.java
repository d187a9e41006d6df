/*
 * Long-press handler that broadcasts "NEW_NOTICE_FLAG" with the position and type "1". For any
 * sourceType other than 0 it consumes the press without sending.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class NoticeLongClickListener
  implements View.OnLongClickListener
{
  final ChatAdapter adapter;
  final int position;
  
  NoticeLongClickListener(ChatAdapter adapter, int position)
  {
    this.adapter = adapter;
    this.position = position;
  }
  
  @Override
  public final boolean onLongClick(View view)
  {
    if (this.adapter.sourceType != 0) {
      return true;
    }
    Intent intent = new Intent("NEW_NOTICE_FLAG");
    Bundle bundle = new Bundle();
    bundle.putInt("POSITION", this.position);
    bundle.putString("type", "1");
    intent.putExtras(bundle);
    this.adapter.context.sendBroadcast(intent);
    return true;
  }
}
