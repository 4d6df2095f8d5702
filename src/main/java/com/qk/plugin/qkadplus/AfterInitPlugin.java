/*
 * Runs after the host SDK finishes initializing. On INIT_SUCCESS it initializes ADP with the
 * product code and marks ParamsUtils.isInited. Unless activation waits for role level two, it also
 * sends a default activation. Any other status is ignored.
 */
package com.qk.plugin.qkadplus;

import android.app.Activity;
import android.util.Log;

import com.sylaro.adplus.ADP;
import com.zenlenix.plugin.IPlugin;
import com.zenlenix.plugin.PluginStatus;

public class AfterInitPlugin implements IPlugin {



    @Override
    public void callPlugin(Object... params) {
        Log.d(Manager.TAG, "call AfterInitPlugin");
        Activity activity = (Activity) params[0];
        Log.d(Manager.TAG, "call AfterInitPlugin, activity = " + activity);
        PluginStatus state = (PluginStatus) params[1];

        switch (state) {
            case INIT_SUCCESS:
                Log.d(Manager.TAG, "call AfterInitPlugin INIT_SUCCESS");
                ParamsUtils.isInited=false;
                Log.i(Manager.TAG, "调用QuickADPlus初始化接口" );
                // The shared flag is set before ADP's init runs. The login, role and pay plugins
                // read this flag before they make any ADP call.
                ParamsUtils.isInited=true;
                ADP.getInstance().init(activity, ParamsUtils.PRODUCT_CODE);
                // isTwoLevelActive is compared as a string. When it is "true", activation is left
                // to SetGameRolePlugin once a role reaches level 2.
                if(ParamsUtils.isTwoLevelActive.equals("false")){
                    Log.i(Manager.TAG, "调用QuickADPlus 初始化激活接口" );
                    ADP.getInstance().active("0","0","0");
                }
                break;
        }
    }
}
