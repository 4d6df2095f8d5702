/*
 * Application subclass that sets up SDK startup. While the base context is attached, it
 * initialises configuration and error collection. In onCreate it gets the adapter factory, lets
 * the activity adapter initialise, initialises plugins and fires the application-create plugin
 * node, all before the parent's onCreate runs.
 */
package com.zenlenix;

import android.content.Context;
import android.util.Log;

import com.zenlenix.apiadapter.IAdapterFactory;
import com.zenlenix.ex.ExCollector;
import com.zenlenix.plugin.PluginManager;
import com.zenlenix.plugin.PluginNode;
import com.zenlenix.plugin.PluginStatus;
import com.zenlenix.utility.AppConfig;
import com.zenlenix.utility.AdapterFactoryProvider;
import com.quicksdk.apiadapter.quickgame.ChannelApplication;

public class BaseSdkApplication
        extends ChannelApplication {
    private IAdapterFactory adapterFactory = null;

    public BaseSdkApplication() {
    }

    @Override
    protected void attachBaseContext(Context context) {
        Log.d("BaseLib", "QuickSdkApplication attachBaseContext");
        // AppConfig and ExCollector are initialised before super.attachBaseContext, so both are
        // set up before any other attach step in the chain.
        AppConfig.getInstance().init(context);
        ExCollector.init(context);
        super.attachBaseContext(context);
    }

    @Override
    public void onCreate() {
        Log.d("BaseLib", "QuickSdkApplication onCreate");
        adapterFactory = AdapterFactoryProvider.getAdapterFactory();
        adapterFactory.adtActivity().onApplicationInit(this);
        PluginManager.getInstance().initPlugin(this);
        PluginManager.getInstance().callPlugin(PluginNode.ONAPPLICATION_ONCREATE, this, PluginStatus.ONAPPLICATION_ONCREATE);
        super.onCreate();
    }
}
