/*
 * Success-or-failure callback with no data; uploadExLog invokes it on the main thread.
 */
package com.zenlenix.notifier;

public interface ResultCallback {
    void onSuccess();

    void onFailed();
}
