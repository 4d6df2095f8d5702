/*
 * Exit hook that logs the event and calls ADP's exit method, with no checks and no use of the
 * passed parameters.
 */
package com.qk.plugin.qkadplus;

import android.util.Log;

import com.sylaro.adplus.ADP;
import com.zenlenix.plugin.IPlugin;

public class AfterExitPlugin implements IPlugin {


    @Override
    public void callPlugin(Object... params) {
        Log.d(Manager.TAG, "call ExitPlugin");
        Log.i(Manager.TAG, "调用QuickADPlus退出接口" );
        ADP.getInstance().exit();
    }
}
