/*
 * Holds process-wide state in static fields that onCreate fills when the process starts: screen
 * sides, the DaoManager, an empty pending list, the app mode and tag, and the default server URL.
 * Other classes read these through static getters, so the values exist only after onCreate and are
 * reset on every process start. The setters change them for the rest of the process.
 */
package com.lornero.xmf.xmfp100.common;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lornero.xmf.xmfp100.dao.DaoManager;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application{
	public static int appMode;
	public static String appTag;  //标记适用的应用程序
	private static DaoManager dbHelper;
	public static int screenLongSide;// 手机屏幕的长边
	public static int screenShortSide;// 手机屏幕的短边
	private static List pendingList;
	public static boolean dataLoaded;
	public static String serverUrl;
	
	public static DaoManager getDbHelper() {
		return dbHelper;
	}
	
	public static void setAppMode(int appMode) {
		MyApplication.appMode = appMode;
	}
	
	public static void setAppTag(String appTag) {
		MyApplication.appTag = appTag;
	}
	
	/**
	 * Returns the shared list itself, so items one caller adds are seen by every other caller.
	 */
	public static List getPendingList(){
		return pendingList;
	}
	
	public static void setServerUrl(String serverUrl){
		MyApplication.serverUrl = serverUrl;
	}
	
	public static boolean isDataLoaded(){
		return dataLoaded;
	}
	
	public static void markDataLoaded(){
		dataLoaded = true;
	}
	public static String getAppTag(){
		return appTag;
	}
	public static String getServerUrl(){
		return serverUrl;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Sides are stored by length, not by orientation, so a 1920x1080 landscape display and a
		// 1080x1920 portrait one both give short side 1080 and long side 1920.
		if (screenWidth < screenHeight) {
			screenShortSide = screenWidth;
			screenLongSide = screenHeight;
		} else {
			screenShortSide = screenHeight;
			screenLongSide = screenWidth;
		}
		
		dbHelper = new DaoManager(this);
		pendingList = new ArrayList();
		dataLoaded = false;
		
		appMode = 1;
		appTag = "yx100";
		serverUrl = "http://203.0.113.10";
		//清除图片缓存
		SharedPreferences sp = this.getSharedPreferences("myApp", Context.MODE_PRIVATE); 
		// Removes the pref_temp_images key from the private myApp preferences on every start;
		// commit writes synchronously before onCreate continues.
		sp.edit().remove("pref_temp_images").commit();
		
	}
    
	@Override
	public void onTerminate() {
	   super.onTerminate();
	}
}
