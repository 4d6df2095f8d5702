/*
 * Runs initialization and exit of the underlying SDK and relays their outcomes to the game's
 * notifiers. Before calling Sdk, init and exit each install a notifier adapter on BaseSDK, so
 * their results come back through initSuccessed and initFailed, or exitSuccessed and exitFailed.
 * An exception thrown while starting either one is reported under the matching ExNode and turned
 * into a failure. Every relay method skips the game callback when no notifier is registered with
 * QuickSDK.
 */
package com.quicksdk.apiadapter.qkbase;

import android.app.Activity;
import android.util.Log;

import com.zenlenix.BaseSDK;
import com.zenlenix.Sdk;
import com.zenlenix.utility.AppConfig;
import com.quicksdk.QuickSDK;
import com.zenlenix.apiadapter.ISdkAdapter;
import com.zenlenix.ex.ExCollector;
import com.zenlenix.ex.ExNode;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter {

    /**
     * A static copy taken once, when this class is initialized, so it stays empty if
     * ActivityAdapter.onApplicationInit had not run by then.
     */
    private static String logTag = ActivityAdapter.logTag;

    private boolean showExitDialog = true; // 是否显示默认的退出框, 如渠道没有退出, true;渠道有明显退出, fasle

    public static SdkAdapter getInstance() {
        return SdkAdapterHolder.instance;
    }

    public static void printThrowableInfo(Throwable e) {
        Log.e(logTag, "====printThrowableInfo begin====");
        // Writes the whole stack trace, causes included, into a string so it can be logged as a
        // single message.
        StringWriter writer = new StringWriter();
        PrintWriter pw = new PrintWriter(writer);
        e.printStackTrace(pw);
        Log.e(logTag, writer.toString());
        Log.e(logTag, "====printThrowableInfo end====");
    }

    @Override
    public String getChannelSdkVersion() {
        return "2.8.5";
    }

    @Override
    public String getSdkSubVersion() {
        // sdk 内部版本
        return "0";
    }

    @Override
    public void checkUpdate(Activity activity) {

    }

    @Override
    public void exit(Activity activity) {

        Log.d(logTag, "exit");
        try {
            // The notifier must be installed before Sdk.exit so that its result reaches
            // exitSuccessed or exitFailed.
            BaseSDK.getInstance().setExitNotifier(new ExitNotifierAdapter(this));
            Sdk.getInstance().exit(activity);
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }

    @Override
    public boolean isShowExitDialog() {
        // showExitDialog is never reassigned in this class, so this method returns true.
        return showExitDialog;
    }

    /**
     * 退出失败回调
     **/
    public void exitFailed(String error) {
        Log.e(logTag, "exit failed :" + error);
        // A null reason is sent as "", and the code argument is always empty.
        if (QuickSDK.getInstance().getExitNotifier() != null)
            QuickSDK.getInstance().getExitNotifier().onFailed(error == null ? "" : error, "");
    }

    /**
     * 退出异常回调
     **/
    public void exitFailed(Throwable e) {
        Log.e(logTag, "exit failed");
        printThrowableInfo(e);
        // Unlike the String variant, this sends e.getMessage() as it is, and that value can be
        // null.
        if (QuickSDK.getInstance().getExitNotifier() != null)
            QuickSDK.getInstance().getExitNotifier().onFailed(e.getMessage(), "");
    }

    /**
     * 退出成功回调
     **/
    public void exitSuccessed() {
        Log.d(logTag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null)
            QuickSDK.getInstance().getExitNotifier().onSuccess();
    }

    @Override
    public void init(Activity activity) {
        Log.d(logTag, "init");
        try {
            // Set before Sdk.init so that initialization results return to this adapter.
            BaseSDK.getInstance().setInitNotifier(new InitNotifierAdapter(this));
            Sdk.getInstance().init(activity, AppConfig.getInstance().getProductCode(), AppConfig.getInstance().getProductKey());
        } catch (Exception e) {
            // An exception thrown while starting is reported under the INIT node and then given to
            // the game as an init failure.
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }

    /**
     * 初始化失败回调
     **/
    public void initFailed(String error) {
        Log.e(logTag, "init failed:" + error);
        if (QuickSDK.getInstance().getInitNotifier() != null)
            QuickSDK.getInstance().getInitNotifier().onFailed(error == null ? "" : error, "");
    }

    public void initFailed(Throwable e) {
        Log.e(logTag, "init failed");
        printThrowableInfo(e);
        if (QuickSDK.getInstance().getInitNotifier() != null)
            QuickSDK.getInstance().getInitNotifier().onFailed(e.getMessage(), "");
    }

    /**
     * 初始化成功回调
     **/
    public void initSuccessed() {
        Log.d(logTag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null)
            QuickSDK.getInstance().getInitNotifier().onSuccess();

    }
}
