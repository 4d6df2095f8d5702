/*
 * Login result callback; Connect calls onSuccess with the verified user, or onFailed with the
 * server message and the error id text.
 */
package com.zenlenix.notifier;

import com.zenlenix.entity.UserInfo;

public interface LoginNotifier {
    void onSuccess(UserInfo userInfo);

    void onFailed(String message, String trace);

    void onCancel();
}
