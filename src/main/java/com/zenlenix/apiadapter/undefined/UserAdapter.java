/*
 * Simulates a channel's logout and account switch for testing: logout clears the stored user and
 * then tells the game through the registered logout notifier, while a switch starts a new login
 * through User.
 */
package com.zenlenix.apiadapter.undefined;

import android.app.Activity;
import android.util.Log;

import com.zenlenix.BaseSDK;
import com.zenlenix.User;

/**
 * 接入测试(未定义渠道)：模拟渠道的注销与切换账号
 */
public class UserAdapter {
    private static final String TAG = "quicksdk ToolBar";
    private static UserAdapter instance = null;

    /**
     * Creates one shared instance on the first call, and later calls return that same object.
     */
    public static UserAdapter getInstance() {
        if (instance == null) {
            instance = new UserAdapter();
        }
        return instance;
    }

    public void logout(Activity activity) {
        Log.d(TAG, "logout");
        // The user is cleared before the notifier runs, so its callback already sees no logged-in
        // user.
        User.getInstance().setUserInfo(null);
        // With no logout notifier registered, the logout completes without telling anyone.
        if (BaseSDK.getInstance().getLogoutNotifier() != null) {
            BaseSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    public void switchAccount(Activity activity) {
        Log.d(TAG, "switchAccount");
        User.getInstance().login(activity);
    }
}
