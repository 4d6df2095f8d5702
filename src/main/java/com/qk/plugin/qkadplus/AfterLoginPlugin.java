/*
 * Reports a successful login to ADP. It also caches the user's UID and name in ParamsUtils, where
 * SetGameRolePlugin later reads them for role reporting. It expects params as activity, status and
 * then UserInfo.
 */
package com.qk.plugin.qkadplus;

import android.app.Activity;
import android.util.Log;

import com.sylaro.adplus.ADP;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.plugin.IPlugin;
import com.zenlenix.plugin.PluginStatus;

/**
 * 登录(SDK)插件
 *
 */
public class AfterLoginPlugin implements IPlugin {

    @Override
    public void callPlugin(Object... params) {
        Log.d(Manager.TAG, "call AfterLoginPlugin");
        Activity activity = (Activity) params[0];
        Log.d(Manager.TAG, "call AfterLoginPlugin, activity = " + activity);
        PluginStatus state = (PluginStatus) params[1];

        switch (state) {
            case LOGIN_SUCCESS:
                Log.d(Manager.TAG, "call AfterLoginPlugin LOGIN_SUCCESS");
                // If the login arrives before init has set the flag, it is not reported and the
                // UID and name are not cached. Role reports then use whatever values ParamsUtils
                // held before.
                if(ParamsUtils.isInited){
                    Log.i(Manager.TAG, "调用QuickADPlus登录接口" );
                    UserInfo userInfo=(UserInfo) params[2];
                    if(userInfo != null){
                        ParamsUtils.QKADP_UID=userInfo.getUID();
                        ParamsUtils.QKADP_USERNAME=userInfo.getUserName();
                        ADP.getInstance().account(userInfo.getUID(),userInfo.getUserName());
                    }

                }
                break;
        }

    }
}
