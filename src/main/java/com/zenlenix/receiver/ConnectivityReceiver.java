/*
 * Handles network change broadcasts by reading the active network and storing a code in AppConfig:
 * 0 when no network is connected, 1 for wifi, and 2 for any other connected type.
 */
package com.zenlenix.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.zenlenix.utility.AppConfig;

/**
 * 系统网络状态广播：更新配置中的网络类型(0 无网络, 1 wifi, 2 移动网络)
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated the same as having no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        int netType = 0;
        if (info != null && info.isConnected()) {
            // Any connected network that is not wifi gives 2, so a connected ethernet network also
            // reports 2.
            netType = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        }
        AppConfig.getInstance().setNetType(netType);
        Log.d("BaseLib", "net type changed: " + netType);
    }
}
