/*
 * Callback contract for the exit result: success, or failure with a message and a trace.
 */
package com.zenlenix.notifier;

public interface ExitNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
