/*
 * Shows the launch screen, then one second after onCreate runs a SplashJumpRunnable built with
 * this activity on the main thread.
 */
package com.lornero.xmf.xmfp100.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * 启动界面
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(new SplashJumpRunnable(this), 1000);
    }
}
