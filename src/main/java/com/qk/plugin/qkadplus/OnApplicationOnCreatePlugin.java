/*
 * Application-create hook that only logs. The cast throws if params[0] is not an Application.
 */
package com.qk.plugin.qkadplus;

import android.app.Application;
import android.util.Log;

import com.zenlenix.plugin.IPlugin;

public class OnApplicationOnCreatePlugin implements IPlugin {


    @Override
    public void callPlugin(Object... params) {
        Application application = (Application) params[0];

        Log.e("qk.", "call adp OnApplicationOnCreatePlugin");
    }

}
