/*
 * Logout result callback; the test UserAdapter calls onSuccess after clearing the current user.
 */
package com.zenlenix.notifier;

public interface LogoutNotifier {
    void onSuccess();

    void onFailed(String message, String trace);
}
