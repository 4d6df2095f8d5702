/*
 * Forwards Android activity lifecycle events to the Sdk singleton and logs each one under a
 * channel-specific tag. It also keeps the application Context that getResId uses for resource
 * lookups. onApplicationInit stores that Context and builds the tag from the configured channel
 * name. onDestroy clears the Context and onCreate stores it again from the activity, so getResId
 * works only between a create or init and the next destroy. Permission results, focus and
 * configuration changes, and activity starts are accepted and ignored.
 */
package com.quicksdk.apiadapter.qkbase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import com.zenlenix.Sdk;
import com.zenlenix.apiadapter.IActivityAdapter;
import com.zenlenix.utility.AppConfig;

public class ActivityAdapter implements IActivityAdapter {

    /**
     * Shared by every caller of getResId; it is null before onApplicationInit or onCreate, and
     * null again after onDestroy.
     */
    private static Context appContext;
    /**
     * Empty until onApplicationInit runs; other adapters copy this value when they are set up, so
     * they get the channel tag only if init ran first.
     */
    public static String logTag = "";

    public static ActivityAdapter getInstance() {
        return ActivityAdapterHolder.instance;
    }

    /**
     * Looks up a resource by name and type in the app's own package through
     * Resources.getIdentifier, which returns 0 when nothing matches.
     */
    public static int getResId(String name, String defType) {
        return appContext.getResources().getIdentifier(name, defType, appContext.getPackageName());
    }

    @Override
    public Resources getResources() {
        return null;
    }

    @Override
    public ClassLoader getClassLoader() {
        return null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        Log.i(logTag, "onActivityResult");
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // nothing to do
    }

    @Override
    public void onApplicationInit(Context context) {
        appContext = context;
        String channelName = AppConfig.getInstance().getConfigValue("quicksdk_channel_name");
        // A channel name "demo" gives the tag "channel.demo"; if the lookup returns null, string
        // concatenation gives "channel.null".
        logTag = "channel." + channelName;
        Log.i(logTag, "onApplicationInit");
    }

    @Override
    public void onDestroy(Activity activity) {
        Log.i(logTag, "onDestroy");
        // Cleared before the destroy is forwarded; onCreate saves it again when the activity is
        // recreated.
        appContext = null;
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.i(logTag, "onNewIntent");
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        Log.i(logTag, "onPause");
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Log.i(logTag, "onRestart");
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Log.i(logTag, "onResume");
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Log.i(logTag, "onStart");
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Log.i(logTag, "onStop");
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void onCreate(Activity activity) {
        Log.i(logTag, "onCreate");
        // onDestroy 清空了 appContext，重建时重新保存
        appContext = activity.getApplicationContext();
        Sdk.getInstance().onCreate(activity);
    }

    @Override
    public void startActivity(Intent intent) {

    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {

    }
}
