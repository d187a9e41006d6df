/*
 * A preference screen loaded from an XML resource. onCreate retitles the clear-data entry and puts
 * the installed version name in the check-update summary. Clicks are routed by preference key.
 * "logout" blanks the saved password, resets the session's submitted flag and opens login.
 * "checkupdate" runs the update checker. "change_pwd" and "jiesongka" open their activities.
 * "clear_data" finishes this screen. Every click then still reaches the default handling.
 */
package com.lornero.xmf.xmfp100.ui.settings;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;

import com.lornero.xmf.xmfp100.R;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.ui.ChangePwdActivity;
import com.lornero.xmf.xmfp100.ui.LoginActivity;
import com.lornero.xmf.xmfp100.ui.ManageJSkActivity;
import com.lornero.xmf.xmfp100.update.UpdateChecker;

public class SettingsPrefActivity
  extends PreferenceActivity
{
  public void doBtnAction(View view)
  {
    // Only the back layout's id triggers anything; other views passed here are ignored.
    if (view.getId() == R.id.asp_ll_back) {
      onBackPressed();
    }
  }
  
  @Override
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    ImageUtils.lockScreenOrientation(this);
    ImageUtils.setAppLanguage(this);
    setContentView(R.layout.activity_settings_pref);
    addPreferencesFromResource(R.xml.settings_preference);
    getPreferenceManager().findPreference("clear_data").setTitle(R.string.data_clear);
    try
    {
      getPreferenceScreen().getSharedPreferences();
      // getPackageInfo can throw NameNotFoundException; in that case the catch below runs and the
      // summary is not set.
      String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      findPreference("checkupdate").setSummary(getString(R.string.current_version) + versionName);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  @Deprecated
  public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference)
  {
    // Each check tests for null first, because a preference with no key returns null from getKey.
    if ((preference.getKey() == null) || (!preference.getKey().equals("clear_data")))
    {
      if ((preference.getKey() == null) || (!preference.getKey().equals("logout")))
      {
        if ((preference.getKey() != null) && (preference.getKey().equals("checkupdate")))
        {
          new UpdateChecker(this, true).checkUpdate();
        }
        else if ((preference.getKey() != null) && (preference.getKey().equals("change_pwd")))
        {
          // When isFastClick reports true the tap is ignored, so rapid repeated taps start the
          // activity only once.
          if (!ImageUtils.isFastClick())
          {
            Intent intent = new Intent(this, ChangePwdActivity.class);
            startActivity(intent);
          }
        }
        else if ((preference.getKey() != null) && (preference.getKey().equals("jiesongka")) && (!ImageUtils.isFastClick()))
        {
          Intent intent = new Intent(this, ManageJSkActivity.class);
          startActivity(intent);
        }
      }
      else if (!ImageUtils.isFastClick())
      {
        Log.v("--89", "doLogoutAction");
        // forget the stored password so the login screen asks again
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor.putString("defaultPassword", "");
        editor.commit();
        // The session flag is cleared before login starts, so the next login begins with it false.
        AssignmentSession.getInstance().setSubmitted(false);
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing removes settings from the back stack, so pressing back from login does not
        // return here.
        finish();
      }
    }
    else
    {
      finish();
    }
    // Reached for every key, even after finish or after login has been started.
    return super.onPreferenceTreeClick(screen, preference);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
  }
}
