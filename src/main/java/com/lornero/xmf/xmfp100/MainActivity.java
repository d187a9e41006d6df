/*
 * Applies the app language, shows the main menu layout and starts one screen for each menu button
 * through doBtnAction. Three buttons open web-view screens with a "url" extra built from the
 * server base URL. For the notification page, the URL also carries the user id that
 * AssignmentSession holds at the moment of the click.
 */
package com.lornero.xmf.xmfp100;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornero.xmf.xmfp100.ui.HomeActivity;
import com.lornero.xmf.xmfp100.ui.PersonalInfomationActivity;
import com.lornero.xmf.xmfp100.bk.view.BKActivity;
import com.lornero.xmf.xmfp100.friendcircle.view.CZXCActivity;
import com.lornero.xmf.xmfp100.friendcircle.view.FriendCircleActivity;
import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.common.MyApplication;
import com.lornero.xmf.xmfp100.model.AssignmentSession;
import com.lornero.xmf.xmfp100.ui.webview.DYJLWebViewActivity;
import com.lornero.xmf.xmfp100.ui.webview.KBBWebViewActivity;
import com.lornero.xmf.xmfp100.ui.webview.TZWebViewActivity;

/**
 * 登入后的主界面：打开各功能界面
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView, so the layout inflates with strings for the
        // chosen language.
        ImageUtils.setAppLanguage(this);
        setContentView(R.layout.activity_main);
    }

    /**
     * The signature (public, void, one View) is the one android:onClick needs; renaming the method
     * or changing its parameter breaks any layout that names it.
     */
    public void doBtnAction(View v) {
        switch (v.getId()) {
        case R.id.am_btn_homework:
            startActivity(new Intent(this, HomeActivity.class));
            break;
        case R.id.am_btn_bk:
            startActivity(new Intent(this, BKActivity.class));
            break;
        case R.id.am_btn_kbb:
            startActivity(new Intent(this, KBBWebViewActivity.class)
                    .putExtra("url", MyApplication.getServerUrl() + "/files/lib/251.html"));
            break;
        case R.id.am_btn_dyjl:
            startActivity(new Intent(this, DYJLWebViewActivity.class)
                    .putExtra("url", MyApplication.getServerUrl() + "/files/lib/201.html"));
            break;
        case R.id.am_btn_tz:
            // The server URL and user id are read at click time, so a changed value takes effect
            // on the next click.
            startActivity(new Intent(this, TZWebViewActivity.class).putExtra("url", MyApplication.getServerUrl()
                    + "/yjparentmobilenotification?tokenId=" + AssignmentSession.getInstance().getUserId()));
            break;
        case R.id.am_btn_personal_info:
            startActivity(new Intent(this, PersonalInfomationActivity.class));
            break;
        case R.id.am_btn_friend_circle:
            startActivity(new Intent(this, FriendCircleActivity.class));
            break;
        case R.id.am_btn_czxc:
            startActivity(new Intent(this, CZXCActivity.class));
            break;
        // Any other id is ignored, so a new button does nothing until a case for it is added here.
        default:
            break;
        }
    }
}
