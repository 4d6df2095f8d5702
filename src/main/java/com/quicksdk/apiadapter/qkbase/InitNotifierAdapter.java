/*
 * Relays initialization results from the underlying SDK to SdkAdapter; it passes on only the
 * failure reason and drops the failure code.
 */
package com.quicksdk.apiadapter.qkbase;

import com.zenlenix.notifier.InitNotifier;

class InitNotifierAdapter implements InitNotifier {

    final SdkAdapter sdkAdapter;

    InitNotifierAdapter(SdkAdapter sdkAdapter) {
        this.sdkAdapter = sdkAdapter;
    }

    @Override
    public void onFailed(String reason, String code) {
        sdkAdapter.initFailed(reason);
    }

    @Override
    public void onSuccess() {
        sdkAdapter.initSuccessed();
    }
}
