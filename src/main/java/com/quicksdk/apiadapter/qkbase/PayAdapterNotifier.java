/*
 * Routes payment results back to PayAdapter, which reports them using its own stored order state.
 * The order ids and codes passed in here are ignored, and a failure keeps only its reason.
 */
package com.quicksdk.apiadapter.qkbase;

import com.zenlenix.notifier.PayNotifier;

class PayAdapterNotifier implements PayNotifier {

    final PayAdapter payAdapter;

    PayAdapterNotifier(PayAdapter payAdapter) {
        this.payAdapter = payAdapter;
    }

    @Override
    public void onCancel(String orderId) {
        payAdapter.payCanceled();
    }

    @Override
    public void onFailed(String orderId, String reason, String code) {
        payAdapter.payFailed(reason);
    }

    @Override
    public void onSuccess(String channelOderId, String orderId, String code) {
        payAdapter.paySuccessed();
    }

}
