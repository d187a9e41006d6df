/*
 * Handles a tap on a file entry in the chat list. It builds an open-file intent from two things:
 * the adapter's cacheDir joined with the item's answer text, and the extension of the name that
 * ChatAdapter.getFileName derives from that text. It then starts the intent. A toast explains the
 * case where no intent is returned, and another covers a start that throws.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.FileIntents;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AnswerRecord;

final class FileOpenClickAltListener
  implements View.OnClickListener
{
  final ChatAdapter adapter;
  final AnswerRecord item;
  
  /**
   * The adapter is held so that its context and cacheDir are read at click time, not when the
   * listener is created.
   */
  FileOpenClickAltListener(ChatAdapter adapter, AnswerRecord item)
  {
    this.adapter = adapter;
    this.item = item;
  }
  
  @Override
  public final void onClick(View view)
  {
    // The intent is built before the try, so an exception from FileIntents, getFileName or
    // getFileExtension is not caught here.
    Intent intent = FileIntents.getOpenFileIntent(this.adapter.context, this.adapter.cacheDir + this.item.getAnswerItem(), ImageUtils.getFileExtension(ChatAdapter.getFileName(this.item.getAnswerItem())));
    try
    {
      if (intent != null)
      {
        this.adapter.context.startActivity(intent);
        return;
      }
      // A null intent means FileIntents found nothing to open this extension with; 0 is the same
      // value as Toast.LENGTH_SHORT.
      Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.not_support_now), 0).show();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.open_failed), 0).show();
    }
  }
}
