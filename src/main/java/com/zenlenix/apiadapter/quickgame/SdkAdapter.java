/*
 * Starts and shuts down the channel SDK and relays each outcome to the game. init and exit call
 * QGManager and hand it callback objects, which later call back into initSuccessed/initFailed or
 * exitSuccessed. Those methods log, dispatch plugin events, and notify whatever notifier BaseSDK
 * holds at that moment. Exceptions thrown synchronously by QGManager are reported to ExCollector
 * and turned into the Throwable failure overloads, so the game hears of a failure either way. One
 * shared instance is used through getInstance.
 */
package com.zenlenix.apiadapter.quickgame;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenlenix.BaseSDK;
import com.zenlenix.Sdk;
import com.zenlenix.apiadapter.ISdkAdapter;
import com.zenlenix.ex.ExCollector;
import com.zenlenix.ex.ExNode;
import com.zenlenix.plugin.PluginManager;
import com.zenlenix.plugin.PluginNode;
import com.zenlenix.plugin.PluginStatus;
import com.zenlenix.utility.AppConfig;
import com.fenrotec.QGManager;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 功能：初始化、退出
 */
public class SdkAdapter implements ISdkAdapter {
    /**
     * Only ever set here, so isShowExitDialog returns true.
     */
    private boolean showExitDialog = true;
    /**
     * Shares ActivityAdapter's tag, so every log line from this adapter package filters under one
     * tag.
     */
    private static String logTag = ActivityAdapter.logTag;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and the
     * JVM's class initialisation makes that creation thread-safe.
     */
    static class AdapterHolder {
        static SdkAdapter instance = new SdkAdapter();

        private AdapterHolder() {
        }
    }

    //获取实例
    public static SdkAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public String getChannelSdkVersion() {
        return "5.6.2";
    }

    @Override
    public String getSdkSubVersion() {
        return "223";
    }

    @Override
    public void init(Activity activity) {
        Log.d(logTag, "init");
        try {
            // The logout callback is registered before init runs, so it is in place however init
            // ends; UserAdapter.logout relies on it to learn the logout result.
            QGManager.setLogoutCallback(new SdkLogoutCallback(this));
            // The app id comes from AppConfig key channel_app_id. The result arrives through
            // SdkInitCallback, not through this method's return.
            QGManager.init(activity, AppConfig.getInstance().
                    getConfigValue("channel_app_id"), new SdkInitCallback(this));
        } catch (Exception e) {
            // Reports the exception first, then fails the init notifier, so a throwing init still
            // reaches the game.
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    //初始化成功
    public void initSuccessed() {
        Log.d(logTag, "init successed");
        // Plugins hear AFTER_INIT before the game's init notifier is told, and they receive the
        // activity held by Sdk, not the one passed to init.
        PluginManager.getInstance().dispatch(PluginNode.AFTER_INIT, Sdk.getInstance().getActivity(), PluginStatus.INIT_SUCCESS);
        // If no notifier is set, the success is only logged and dispatched to plugins.
        if (BaseSDK.getInstance().getInitNotifier() != null)
            BaseSDK.getInstance().getInitNotifier().onSuccess();
    }

    //初始化失败
    public void initFailed(String content) {
        Log.e(logTag, "init failed:" + content);
        if (BaseSDK.getInstance().getInitNotifier() != null) {
            // A null message becomes "", so the notifier never gets null from this overload; the
            // second argument is always "".
            if (content == null) {
                content = "";
            }
            BaseSDK.getInstance().getInitNotifier().onFailed(content, "");
        }
    }

    //初始化失败
    public void initFailed(Throwable e) {
        Log.e(logTag, "init failed");
        printThrowableInfo(e);
        // e.getMessage() is passed as is and may be null here, unlike the String overload.
        if (BaseSDK.getInstance().getInitNotifier() != null)
            BaseSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
    }

    @Override
    public void exit(Activity activity) {
        Log.d(logTag, "exit");
        try {
            // Only SdkExitCallback's success path calls back into this class, via exitSuccessed.
            QGManager.exit(activity, new SdkExitCallback(this));
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    //退出成功
    public void exitSuccessed() {
        Log.d(logTag, "exit successed");
        // Unlike AFTER_INIT, AFTER_EXIT is dispatched with no status argument.
        PluginManager.getInstance().dispatch(PluginNode.AFTER_EXIT, Sdk.getInstance().getActivity());
        if (BaseSDK.getInstance().getExitNotifier() != null) {
            BaseSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

    //退出失败
    public void exitFailed(String content) {
        Log.e(logTag, "exit failed :" + content);
        if (BaseSDK.getInstance().getExitNotifier() != null) {
            if (content == null) {
                content = "";
            }
            BaseSDK.getInstance().getExitNotifier().onFailed(content, "");
        }
    }

    public void exitFailed(Throwable e) {
        Log.e(logTag, "exit failed");
        printThrowableInfo(e);
        if (BaseSDK.getInstance().getExitNotifier() != null) {
            BaseSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
        }
    }

    @Override
    public boolean isShowExitDialog() {
        return showExitDialog;
    }

    /**
     * 打印异常堆栈
     *
     * @param e 异常
     */
    public static void printThrowableInfo(Throwable e) {
        // Static so UserAdapter can reuse it; the whole stack trace is rendered into a
        // StringWriter and logged as one entry between begin and end markers.
        Log.e(logTag, "====printThrowableInfo begin====");
        StringWriter stackTrace = new StringWriter();
        PrintWriter writer = new PrintWriter(stackTrace);
        e.printStackTrace(writer);
        Log.e(logTag, stackTrace.toString());
        Log.e(logTag, "====printThrowableInfo end====");
    }

    /**
     * Left empty: this channel does no update check here.
     */
    @Override
    public void checkUpdate(Activity activity) {
    }

    /**
     * Reads the QKproductCode meta-data entry and logs it at error level when it is non-empty. Any
     * exception, such as the package not being found, is printed and swallowed.
     */
    public void getMeta(Activity activity) {
        try {
            ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null) {
                if (appInfo.metaData != null) {
                    String productCode = appInfo.metaData.getString("QKproductCode");
                    if (!TextUtils.isEmpty(productCode)) {
                        Log.e(logTag, productCode);
                    }
                }

            }
        } catch (Exception e) {
            // 没有获取到QKproductCode
            e.printStackTrace();
        }
    }
}
