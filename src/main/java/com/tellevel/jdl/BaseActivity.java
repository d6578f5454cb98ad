/*
 * Base activity that reports each resume and pause to an analytics agent and listens for
 * connectivity broadcasts only while it is in front. The receiver is registered in onResume and
 * unregistered in onPause, so the two calls pair up. isActive becomes true on resume and is
 * cleared on stop only when no process of this package has foreground importance.
 */
package com.tellevel.jdl;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;

import com.tellevel.jdl.recivers.JudgeReceiver;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 基础
 */
public class BaseActivity extends FragmentActivity {
	
	public static InputMethodManager imm;		// 软键盘

	private JudgeReceiver judgeReceiver;
	public boolean isActive = false;
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		
		// Created once per activity so that the same instance is registered in every onResume and
		// unregistered in every onPause.
		judgeReceiver = new JudgeReceiver();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// Stopping one screen does not mean the app has left the foreground, because another of
		// its activities may now be in front.
		if (!isAppOnForeground()) {  
	        isActive = false;  
	    }  
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
		
		IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);  
        registerReceiver(judgeReceiver, intentFilter);

		if (!isActive) {  	// 若不在前台，则变成前台状态
            isActive = true;  
        }  
	}
	
	@Override
	protected void onPause() {
		
		super.onPause();
		
		MobclickAgent.onPause(this);
		
		if (judgeReceiver != null) {  
            unregisterReceiver(judgeReceiver);  
        }  
		
	}
	
	/**
	 * Checks the running processes for one whose name equals this package and whose importance is
	 * foreground; a null process list counts as not in the foreground.
	 */
	public boolean isAppOnForeground() {  
        // Returns a list of application processes that are running on the device  
          
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);  
        String packageName = getApplicationContext().getPackageName();  
          
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();  
        if (appProcesses == null)  
            return false;  
          
        for (RunningAppProcessInfo appProcess : appProcesses) {  
            // The name of the process that this object is associated with.  
            if (appProcess.processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;  
            }  
        }  
  
        return false;  
    } 
}
