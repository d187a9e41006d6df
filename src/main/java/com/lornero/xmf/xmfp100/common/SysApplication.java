/*
 * Application subclass that creates an empty activity list in its private constructor and asks the
 * JVM to collect garbage when the system reports low memory.
 */
package com.lornero.xmf.xmfp100.common;

import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class SysApplication extends Application{
	private List activityStack; 
	private  SysApplication() {  
		activityStack = new LinkedList();  
	}   
	
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
}
