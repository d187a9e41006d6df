package com.lornero.xmf.xmfp100;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lornero.xmf.xmfp100.friendcircle.view.CZXCActivity;
import com.lornero.xmf.xmfp100.friendcircle.view.FriendCircleActivity;

/**
 * 登入后的主界面：打开各功能界面
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public void doBtnAction(View v) {
        switch (v.getId()) {
        case R.id.am_btn_friend_circle:
            startActivity(new Intent(this, FriendCircleActivity.class));
            break;
        case R.id.am_btn_czxc:
            startActivity(new Intent(this, CZXCActivity.class));
            break;
        }
    }
}
