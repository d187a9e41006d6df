/*
 * Opens PhotoShowActivity for a tapped image answer. Under "restorePath" it passes the adapter's
 * cacheDir concatenated with the item's answer text.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.lornero.xmf.xmfp100.model.AnswerRecord;
import com.lornero.xmf.xmfp100.ui.PhotoShowActivity;

final class PhotoOpenClickListener4
  implements View.OnClickListener
{
  final ChatAdapter adapter;
  final AnswerRecord item;
  
  PhotoOpenClickListener4(ChatAdapter adapter, AnswerRecord item)
  {
    this.adapter = adapter;
    this.item = item;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Unlike the file listeners, there is no check for a null intent and no fallback toast here.
    Intent intent = new Intent(this.adapter.context, PhotoShowActivity.class);
    intent.putExtra("restorePath", this.adapter.cacheDir + this.item.getAnswerItem());
    this.adapter.context.startActivity(intent);
  }
}
