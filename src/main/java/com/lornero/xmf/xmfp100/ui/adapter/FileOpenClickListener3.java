/*
 * Opens a chat file attachment in an external app when tapped. The path is the adapter's cacheDir
 * concatenated with the item's answer text. The file type is the extension of
 * ChatAdapter.getFileName applied to that same text.
 */
package com.lornero.xmf.xmfp100.ui.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.FileIntents;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AnswerRecord;

final class FileOpenClickListener3
  implements View.OnClickListener
{
  final ChatAdapter adapter;
  final AnswerRecord item;
  
  FileOpenClickListener3(ChatAdapter adapter, AnswerRecord item)
  {
    this.adapter = adapter;
    this.item = item;
  }
  
  @Override
  public final void onClick(View view)
  {
    // Only startActivity is inside the try, so a throw while resolving the intent escapes this
    // handler.
    Intent intent = FileIntents.getOpenFileIntent(this.adapter.context, this.adapter.cacheDir + this.item.getAnswerItem(), ImageUtils.getFileExtension(ChatAdapter.getFileName(this.item.getAnswerItem())));
    try
    {
      if (intent != null)
      {
        this.adapter.context.startActivity(intent);
        return;
      }
      // no application is known for this file type
      Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.not_support_now), 0).show();
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Reached when startActivity throws, for example if no activity accepts the intent; 0 is the
      // short toast duration.
      Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.open_failed), 0).show();
    }
  }
}
