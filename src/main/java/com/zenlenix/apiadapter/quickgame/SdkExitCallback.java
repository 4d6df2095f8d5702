/*
 * Passes the channel SDK's exit result to SdkAdapter: success triggers exitSuccessed.
 */
package com.zenlenix.apiadapter.quickgame;

import com.fenrotec.callback.QGCallBack;

class SdkExitCallback implements QGCallBack {
    final SdkAdapter sdkAdapter;

    SdkExitCallback(SdkAdapter sdkAdapter) {
        this.sdkAdapter = sdkAdapter;
    }

    @Override
    public void onSuccess() {
        sdkAdapter.exitSuccessed();
    }

    /**
     * Does nothing, so a failed exit reaches neither exitFailed nor the exit notifier.
     */
    @Override
    public void onFailed(String msg) {
    }
}
