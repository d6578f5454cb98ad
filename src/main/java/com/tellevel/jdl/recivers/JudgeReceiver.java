/*
 * Watches connectivity broadcasts and shows a network-error toast only when the broadcast reports
 * no connectivity and a fresh check through judgeNet also finds no connected active network.
 * judgeNet is static and needs only a Context, so other code can run the same check.
 */
package com.tellevel.jdl.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tellevel.jdl.utils.ToastUtils;

public class JudgeReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // When the extra is absent, the default of false means the broadcast never leads to a
        // toast.
        boolean isNotConnected = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
        if (isNotConnected) {
            if(!judgeNet(context)){//当无网络情况下
            	ToastUtils.showTextToast("网络错误！");
            }
        } 
    }

    /**
     * 判断网络是否连接
     */
    public static boolean judgeNet(Context context) {
        // Stays false if the lookup throws, because the catch below swallows every exception.
        boolean isConnected = false;
        /**
         * 获取手机所有连接管理对象的（包括对 Wi-Fi wireless  GPRS ）
         * 获取网络连接管理的对象  
         */
        try {
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();//若无网络则为null
            if (networkInfo != null) { 
                isConnected = networkInfo.isConnected();//判断当前网络是否已连接
            }
        } catch (Exception e) {
        }
        return isConnected;
    }
}
