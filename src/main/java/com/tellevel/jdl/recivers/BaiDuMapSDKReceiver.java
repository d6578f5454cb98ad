/*
 * Turns two broadcast actions into user-facing toasts: a key-check failure asks the user to check
 * the key setting in AndroidManifest.xml, and a network failure shows a network-error toast; any
 * other action is ignored.
 */
package com.tellevel.jdl.recivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tellevel.jdl.utils.ToastUtils;

public class BaiDuMapSDKReceiver extends BroadcastReceiver {
	//百度地图
    public BaiDuMapSDKReceiver() {
        super();
    }

    /**
     * 接收处理
     * @param context 上下文
     * @param intent 接收到的intent
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        if (s.equals("permission check error")) {
        	ToastUtils.showTextToast("key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
        } else if (s.equals("network error")) {
        	ToastUtils.showTextToast("网络错误");
        }
    }
}
