/*
 * Relays exit results from the underlying SDK to SdkAdapter; it passes on only the failure reason
 * and drops the failure code.
 */
package com.quicksdk.apiadapter.qkbase;

import com.zenlenix.notifier.ExitNotifier;

class ExitNotifierAdapter implements ExitNotifier {

    final SdkAdapter sdkAdapter;

    ExitNotifierAdapter(SdkAdapter sdkAdapter) {
        this.sdkAdapter = sdkAdapter;
    }

    @Override
    public void onFailed(String reason, String code) {
        sdkAdapter.exitFailed(reason);
    }

    @Override
    public void onSuccess() {
        sdkAdapter.exitSuccessed();
    }
}
