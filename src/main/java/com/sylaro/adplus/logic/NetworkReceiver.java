/*
 * Broadcast receiver that retries QuickADPlus init when connectivity returns after a failed init.
 */
package com.sylaro.adplus.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * 网络状态监听：网络恢复且上次初始化失败时重新初始化
 */
public class NetworkReceiver extends BroadcastReceiver {

    private static final String TAG = "adp";

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network, so
        // nothing is retried.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // All three conditions are needed: a connected active network and a failed last init.
        // Connect.init clears the flag right away, so repeated broadcasts queue at most one retry
        // at a time.
        if (info != null && info.isConnected() && Connect.getInstance().isInitFailed()) {
            Log.d(TAG, "network connected, init again");
            Connect.getInstance().init();
        }
    }
}
