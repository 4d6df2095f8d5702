/*
 * Handles the result of the silent login used when loginType is "0". On success it first shows the
 * float widget, then passes the uid, user name and token read from QGManager to UserAdapter; on
 * failure it forwards the message.
 */
package com.zenlenix.apiadapter.quickgame;

import android.app.Activity;

import com.zenlenix.utility.AppConfig;
import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;

class SilentLoginCallback implements QGCallBack {
    final UserAdapter userAdapter;
    private final Activity activity;

    SilentLoginCallback(UserAdapter userAdapter, Activity activity) {
        this.userAdapter = userAdapter;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        //显示浮标
        if (AppConfig.getInstance().getConfigValue("floatLeft").equals("1")) {
            QGManager.showFloat(true);
        } else {
            QGManager.showFloat(false);
        }

        // Credentials are read from QGManager when the callback fires, so they reflect the session
        // the silent login just created.
        userAdapter.loginSuccessed(activity, QGManager.getUID(), QGManager.getUserName(),
                QGManager.getLoginToken());
    }

    @Override
    public void onFailed(String msg) {
        // Unlike LoginCallback, this class does not differ on failure; it forwards the message
        // unchanged.
        userAdapter.loginFailed(msg);
    }
}
