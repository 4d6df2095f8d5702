/*
 * Receives logout events from the channel SDK, registered once in SdkAdapter.init, and forwards
 * them to the UserAdapter singleton.
 */
package com.zenlenix.apiadapter.quickgame;

import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;

class SdkLogoutCallback implements QGCallBack {
    final SdkAdapter sdkAdapter;

    SdkLogoutCallback(SdkAdapter sdkAdapter) {
        this.sdkAdapter = sdkAdapter;
    }

    @Override
    public void onSuccess() {
        // Hides the floating widget before the game is told it is logged out.
        QGManager.hideFloat();
        // Goes through UserAdapter.getInstance rather than the stored sdkAdapter, which no method
        // here reads.
        UserAdapter.getInstance().logoutSuccessed();
    }

    @Override
    public void onFailed(String msg) {
        UserAdapter.getInstance().logoutFailed(msg);
    }
}
