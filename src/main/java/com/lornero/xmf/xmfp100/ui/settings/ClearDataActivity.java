/*
 * A settings screen where the user chooses how much stored data to keep and then confirms. The
 * confirm button maps the checked radio button to a mode. clearData then empties the image
 * loader's memory cache and runs ClearDataTask on a new thread. That task posts messages to the
 * handler field, and the handler shows or dismisses dialog id 1, the progress dialog built in
 * onCreateDialog.
 */
package com.lornero.xmf.xmfp100.ui.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioGroup;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ClearDataActivity
  extends Activity
{
  /**
   * The handler is created on the main thread with the activity, so it runs on the main looper and
   * lets the worker thread change the dialog.
   */
  Handler handler = new ClearDataHandler(this);
  private RadioGroup reserveGroup;
  
  /**
   * Clears data in the background.
   * Mode 0 keeps the past week, 1 keeps the past month, 2 clears everything.
   */
  private void clearData(int mode)
  {
    // clearMemoryCache is called only once the ImageLoader singleton has been initialised.
    if (ImageLoader.getInstance().isInited()) {
      ImageLoader.getInstance().clearMemoryCache();
    }
    new Thread(new ClearDataTask(this, mode)).start();
  }
  
  public void doBtnAction(View view)
  {
    switch (view.getId())
    {
    default: 
      return;
    case R.id.acd_ll_back: 
      onBackPressed();
      return;
    case R.id.btn_acd_cancel: 
      finish();
      return;
    case R.id.btn_acd_confirm: 
      // If no radio button is checked the id is -1, which matches no case, so nothing is cleared.
      switch (this.reserveGroup.getCheckedRadioButtonId())
      {
      default: 
        return;
      case R.id.rb_acd_clearAll: 
        clearData(2);
        return;
      case R.id.rb_acd_reservePastMonth: 
        clearData(1);
        return;
      case R.id.rb_acd_reservePastWeek: 
        clearData(0);
        return;
      }
    }
  }
  
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    ImageUtils.lockScreenOrientation(this);
    ImageUtils.setAppLanguage(this);
    setContentView(R.layout.activity_clear_data);
    this.reserveGroup = ((RadioGroup)findViewById(R.id.rg_acd_reserveChoice));
  }
  
  @Override
  protected Dialog onCreateDialog(int id)
  {
    switch (id)
    {
    default: 
      return null;
    case 1: 
      // Id 1 is the id ClearDataHandler shows and dismisses; the dialog has no title and an
      // indeterminate spinner.
      return ProgressDialog.show(this, null, getString(R.string.processing_info), true);
    }
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
