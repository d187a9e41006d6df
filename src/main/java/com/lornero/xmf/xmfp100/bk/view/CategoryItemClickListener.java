/*
 * Handles a pick in the age dialog: it stores the 1-based position as the age code string, so
 * position 2 gives "3", shows the chosen label, sends reload code 3 and closes the dialog.
 */
package com.lornero.xmf.xmfp100.bk.view;

import android.view.View;
import android.widget.AdapterView;

final class CategoryItemClickListener
  implements AdapterView.OnItemClickListener
{
  final BKYEJActivity activity;
  
  CategoryItemClickListener(BKYEJActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.activity.ageCode = "" + (position + 1);
    this.activity.ageText.setText((CharSequence)this.activity.ageList.get(position));
    this.activity.handler.sendEmptyMessage(3);
    this.activity.ageDialog.dismiss();
  }
}
