/*
 * Opens a tapped library row: it reads the LibraryRecord stored on the row view under the name
 * view's id as key and hands it to the adapter, ignoring taps before an adapter exists.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.view.View;
import android.widget.AdapterView;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

final class LibraryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final BKYEJActivity activity;
  
  LibraryItemClickListener(BKYEJActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    LibraryRecord record = (LibraryRecord)view.getTag(R.id.vili_tv_name);
    if (this.activity.adapter != null) {
      this.activity.adapter.openLibrary(record);
    }
  }
}
