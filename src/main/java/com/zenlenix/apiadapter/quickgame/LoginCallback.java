/*
 * Receives the result of an interactive channel login and hands it to UserAdapter: on success it
 * reads the uid, user name and token from QGManager at callback time; on failure it passes the
 * message on.
 */
package com.zenlenix.apiadapter.quickgame;

import android.app.Activity;

import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;

class LoginCallback implements QGCallBack {
    final UserAdapter userAdapter;
    private final Activity activity;

    LoginCallback(UserAdapter userAdapter, Activity activity) {
        this.userAdapter = userAdapter;
        this.activity = activity;
    }

    @Override
    public void onSuccess() {
        userAdapter.loginSuccessed(activity,QGManager.getUID(), QGManager.getUserName(),QGManager.getLoginToken());
    }

    @Override
    public void onFailed(String msg) {
        userAdapter.loginFailed(msg);
    }
}
