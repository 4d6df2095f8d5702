/*
 * Handles the channel SDK's init result: on success it stores the OAID in config and then reports
 * success; on failure it forwards the message to SdkAdapter.initFailed.
 */
package com.zenlenix.apiadapter.quickgame;

import com.zenlenix.utility.AppConfig;
import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;

class SdkInitCallback implements QGCallBack {
    final SdkAdapter sdkAdapter;

    SdkInitCallback(SdkAdapter sdkAdapter) {
        this.sdkAdapter = sdkAdapter;
    }

    @Override
    public void onSuccess() {
        //获取oaid
        String oaid = QGManager.getOaid();
        // Stored under channel_oaid before initSuccessed runs, so plugins and notifiers triggered
        // there can already read it.
        AppConfig.getInstance().addConfigValue("channel_oaid", oaid);
        sdkAdapter.initSuccessed();
    }

    @Override
    public void onFailed(String msg) {
        sdkAdapter.initFailed(msg);
    }
}
