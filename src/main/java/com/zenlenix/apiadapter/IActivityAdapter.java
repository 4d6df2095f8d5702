/*
 * Declares the callbacks an adapter receives for application init and for each Activity lifecycle
 * step. It also receives permission and activity results, new intents, configuration changes and
 * focus changes. It routes startActivity and startActivityForResult, and exposes a class loader
 * and a Resources object.
 */
package com.zenlenix.apiadapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;

public interface IActivityAdapter {

    void onApplicationInit(Context context);

    void onCreate(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onRequestPermissionsResult(int code, String[] permissions, int[] grants);

	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	void startActivity(Intent intent);

	void startActivityForResult(Intent intent, int requestCode);

	void onNewIntent(Intent intent);

	void onConfigurationChanged(Configuration newConfig);

	void onWindowFocusChanged(boolean hasFocus);

	ClassLoader getClassLoader();

	Resources getResources(); 
}
