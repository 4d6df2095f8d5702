/*
 * Callback contract for the initialization result: success, or failure with a message and a trace.
 */
package com.zenlenix.notifier;

public interface InitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
