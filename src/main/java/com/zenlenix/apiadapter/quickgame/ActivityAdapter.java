/*
 * Connects Activity and application lifecycle callbacks to this channel's QGManager.
 * onApplicationInit stores the application Context and builds the log tag from the configured
 * channel name. onCreate stores the Context again and onDestroy clears it. getResId needs that
 * Context to be set. onPause always hides QGManager's float, and onResume shows it again only when
 * QGManager reports a non-empty UID. The configured "floatLeft" value picks which of the two
 * showFloat arguments is used.
 */
package com.zenlenix.apiadapter.quickgame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.zenlenix.apiadapter.IActivityAdapter;
import com.zenlenix.utility.AppConfig;
import com.fenrotec.QGManager;

/**
 * @apiNote 像该类中将onCreate这样的回调函数，一般都是Activity的回调函数
 */
public class ActivityAdapter implements IActivityAdapter {
	/**
	 * Shared by every caller of getResId. It is null until onApplicationInit or onCreate runs, and
	 * it is null again after onDestroy.
	 */
	private static Context appContext;

	/**
	 * This stays empty until onApplicationInit runs. ExtendAdapter and PayAdapter copy the current
	 * value when they are created, so they only get the channel tag if they are built after init.
	 */
	public static String logTag = "";

	/**
	 * The holder class creates the single instance the first time getInstance touches it.
	 */
	static class AdapterHolder {
		static ActivityAdapter instance = new ActivityAdapter();

		private AdapterHolder() {
		}
	}

	/**
	 * @return ActivityAdapter instance
	 * @apiNote 获取ActivityAdapter实例
	 */
	public static ActivityAdapter getInstance() {
		return AdapterHolder.instance;
    }

	/**
	 * @param resName string
	 * @param type    string
	 * @return resource id
	 * @apiNote 获取Android资源id
	 */
    public static int getResId(String resName, String type) {
        // Looks up the resource by name and type in the stored context's own package. The result
        // is whatever getIdentifier returns for that name.
        return appContext.getResources().getIdentifier(resName, type, appContext.getPackageName());
    }

	/**
	 * @return null
	 */
	@Override
	public ClassLoader getClassLoader() {
		return null;
	}

	/**
	 * @return null
	 */
	@Override
	public Resources getResources() {
		return null;
	}

	/**
	 * @param requestCode           requestCode
	 * @param resultCode            resultCode
	 * @param data                  data
	 * @apiNote 接收一个ActivityResult
	 */
	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		Log.i(logTag, "onActivityResult");
	}

	/**
	 * @param context appContext
	 * @apiNote 保存appContext，并根据渠道名设置日志标签
	 */
	@Override
	public void onApplicationInit(Context context) {
		appContext = context;

		AppConfig config = AppConfig.getInstance();
		// For example, a configured channel name of "abc" gives the tag "channel.abc".
		logTag = "channel." + config.getConfigValue("quicksdk_channel_name");
		Log.i(logTag, "onApplicationInit");
	}

	/**
	 * @param newConfig newConfig
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	@Override
	public void onCreate(Activity activity) {
		Log.i(logTag, "onCreate");
		// onDestroy 清空了 appContext，重建时重新保存
		appContext = activity.getApplicationContext();
	}

	@Override
	public void onDestroy(Activity activity) {
		Log.i(logTag, "onDestroy");
		// Cleared here so the adapter keeps no Context after the Activity is destroyed. onCreate
		// sets it again.
		appContext = null;
	}

	/**
	 * @param intent intent
	 * @apiNote 接收一个intent
	 */
	@Override
	public void onNewIntent(Intent intent) {
		Log.i(logTag, "onNewIntent");
	}

    @Override
	public void onPause(Activity activity) {
		Log.i(logTag, "onPause");
		// The float is hidden on every pause, and onResume decides whether to show it again.
		QGManager.hideFloat();
	}

	/**
	 * @param requestCode  requestCode
	 * @param permissions  permissions
	 * @param grantResults grantResults
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}

	@Override
	public void onRestart(Activity activity) {
		Log.i(logTag, "onRestart");
	}

    @Override
	public void onResume(Activity activity) {
		Log.i(logTag, "onResume");
        // An empty or null UID means nobody is logged in, so the float stays hidden.
        if (!TextUtils.isEmpty(QGManager.getUID())) {
            /* 有登录成功flag的时候，才显示浮点 */
            AppConfig config = AppConfig.getInstance();
            String leftFlag = config.getConfigValue("floatLeft");
            // A value of "1" calls showFloat(true). Any other value calls showFloat(false).
            if (leftFlag.equals("1")) {
                QGManager.showFloat(true);
            } else {
                QGManager.showFloat(false);
            }
        }
	}

    @Override
	public void onStart(Activity activity) {
		Log.i(logTag, "onStart");
	}

	@Override
	public void onStop(Activity activity) {
		Log.i(logTag, "onStop");
	}

	/**
	 * @param hasFocus hasFocus
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}

	/**
	 * @param intent intent
	 */
	@Override
	public void startActivity(Intent intent) {
	}

	/**
	 * @param intent      intent
	 * @param requestCode requestCode
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
	}
}
