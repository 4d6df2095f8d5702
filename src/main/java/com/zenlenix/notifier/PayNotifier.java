/*
 * Payment result callback, keyed by the game's order id; Connect.pay supplies the server order id
 * on success.
 */
package com.zenlenix.notifier;

public interface PayNotifier {
    void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams);

    void onFailed(String cpOrderId, String message, String trace);

    void onCancel(String cpOrderId);
}
