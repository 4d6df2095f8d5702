/*
 * Holds one process-wide Sdk object that routes a game's setup, exit and Activity lifecycle calls
 * to the channel adapter from AdapterFactoryProvider, and announces most of them to PluginManager.
 * init resolves the product code and key and stores them, with the adapter's version strings, in
 * AppConfig. It then starts Connect and ExCollector before handing the Activity to the channel
 * adapter. Lifecycle forwarders call the adapter first and dispatch the matching plugin node
 * after; onStop and onRestart also read Payment's paymentActive flag, and onRestart resets it.
 * currentActivity is set by init and onStart and is read back through getActivity by other modules
 * such as User.
 */
package com.zenlenix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.Log;

import com.zenlenix.apiadapter.IAdapterFactory;
import com.zenlenix.apiadapter.channel.check.PrivacyDialog;
import com.zenlenix.receiver.ConnectivityReceiver;
import com.zenlenix.ex.ExCollector;
import com.zenlenix.ex.ExNode;
import com.zenlenix.ex.ExUtils;
import com.zenlenix.net.Connect;
import com.zenlenix.plugin.PluginManager;
import com.zenlenix.plugin.PluginNode;
import com.zenlenix.utility.AdapterFactoryProvider;
import com.zenlenix.utility.AppConfig;
import com.zenlenix.utility.ExitHelper;
import com.zenlenix.utility.PreferenceHelper;

/**
 * Function: 游戏SDK主模块
 * Description: 主要处理SDK的初始化、退出以及Activity生命周期转发等操作
 */
public class Sdk {
    private static final String TAG = "BaseLib.Sdk";
    /**
     * Created on the first getInstance call and returned by every later call; creation is not
     * synchronized.
     */
    private static Sdk instance = null;
    private IAdapterFactory adapterFactory = null;
    /**
     * Last Activity passed to init or onStart; getActivity returns null until one of them has run.
     */
    private Activity currentActivity;
    /**
     * Set only by registerGlobalReceiver, so that unregisterGlobalReceiver unregisters through the
     * same context.
     */
    private Context context = null;
    private boolean firstInit = true;

    public boolean sdkEnabled = true;
    public boolean debugEnabled = true;
    // SDK生命周期管理标识
    private boolean firstExit = true;
    private boolean firstRestart = true;
    private boolean firstStop = true;
    private boolean firstRestartInPay = true;
    private boolean firstStopInPay = true;

    /**
     * 系统网络状态广播
     */
    private static ConnectivityReceiver globalReceiver = null;

    /**
     * 初始化并获取Sdk对象
     */
    public static Sdk getInstance() {
        if (instance == null) {
            instance = new Sdk();
        }
        return instance;
    }

    private Sdk() {
        // The factory is fetched once here and reused by every method below.
        adapterFactory = AdapterFactoryProvider.getAdapterFactory();
    }

    /**
     * SDK初始化，使用配置中的productCode和productKey
     *
     * @param activity Activity
     */
    public void init(Activity activity) {
        String productCodeFromConfig = AppConfig.getInstance().getProductCode();
        String productKeyFromConfig = AppConfig.getInstance().getProductKey();
        initSdk(activity, productCodeFromConfig, productKeyFromConfig);
    }

    /**
     * 游戏初始化，渠道配置中已有productCode和productKey时优先使用配置中的值
     *
     * @param activity
     * @param productCode
     * @param productKey
     */
    public void init(Activity activity, String productCode, String productKey) {
        String productCodeFromConfig = AppConfig.getInstance().getProductCode();
        String productKeyFromConfig = AppConfig.getInstance().getProductKey();
        // Config values win only when they are non-empty and the channel type is non-zero; for
        // example, with channel type 0 the caller's code is used even if AppConfig holds one, and
        // with a non-zero type but an empty config code the caller's code is used too.
        productCode = !TextUtils.isEmpty(productCodeFromConfig)
                && AppConfig.getInstance().getChannelType() != 0 ? productCodeFromConfig : productCode;
        productKey = !TextUtils.isEmpty(productKeyFromConfig)
                && AppConfig.getInstance().getChannelType() != 0 ? productKeyFromConfig : productKey;
        initSdk(activity, productCode, productKey);
    }

    /**
     * SDK初始化
     *
     * @param activity
     */
    @SuppressLint("HandlerLeak")
    private void initSdk(Activity activity, String productCode, String productKey) {
        currentActivity = activity;
        // BEFORE_INIT is dispatched outside the try block, so an exception from that dispatch is
        // not caught or reported here.
        PluginManager.getInstance().dispatch(PluginNode.BEFORE_INIT, activity);
        try {
            // Orientation is sampled once at init time; a later rotation does not update this
            // value here.
            BaseSDK.getInstance().setIsLandScape(
                    (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE));
            // Product values and adapter version strings are written to AppConfig before Connect,
            // ExCollector and the adapter's own init run.
            AppConfig.getInstance().setProductCode(productCode);
            AppConfig.getInstance().setProductKey(productKey);
            AppConfig.getInstance().setSdkSubVersion(adapterFactory.adtSdk().getSdkSubVersion());
            AppConfig.getInstance().setChannelSdkVersion(adapterFactory.adtSdk().getChannelSdkVersion());

            if (firstInit) {
                firstInit = false;
            }
            Connect.getInstance().init();
            ExCollector.init(activity);
            // The channel adapter is initialised last, after networking and error collection have
            // been set up.
            adapterFactory.adtSdk().init(currentActivity);
        } catch (Exception eX) {
            // Failures are logged and reported under ExNode.INIT but not rethrown, so the caller
            // receives no failure signal.
            Log.e(TAG, "=>init Exception = " + eX.getMessage());
            ExUtils.printThrowableInfo(eX);
            ExCollector.reportError(eX, ExNode.INIT);
        }
    }

    public boolean isSDKShowExitDialog() {
        // The answer comes from BaseSDK; exit's comment uses it to decide whether the channel
        // supplies the exit screen.
        return BaseSDK.getInstance().isShowExitDialog();
    }

    /**
     * 退出游戏
     * 若要自定义退出，先通过isSDKShowExitDialog()接口判断是否需要渠道提供退出界面
     */
    public void exit(final Activity activity) {
        try {
            // 通知插件
            PluginManager.getInstance().dispatch(PluginNode.BEFORE_EXIT, activity);
            // ExitHelper's hook runs before the channel adapter's exit; errors in this method are
            // only logged, not reported to ExCollector.
            ExitHelper.getInstance().onExit();
            if (firstExit) {
                firstExit = false;
            }
            adapterFactory.adtSdk().exit(activity);
        } catch (Exception eX) {
            Log.e(TAG, "exit Exception = " + eX.getMessage());
            ExUtils.printThrowableInfo(eX);
        }
    }

    /**
     * 在Activity的OnCreate方法中调用
     */
    public void onCreate(Activity activity) {
        // Adapter first, plugins second; every lifecycle forwarder below keeps this order.
        adapterFactory.adtActivity().onCreate(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_CREATE, activity);
    }

    /**
     * 在Activity的OnPause方法中调用
     */
    public void onPause(Activity activity) {
        adapterFactory.adtActivity().onPause(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_PAUSE, activity);
    }

    /**
     * 在Activity的OnResume方法中调用
     */
    public void onResume(Activity activity) {
        adapterFactory.adtActivity().onResume(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_RESUME, activity);

    }

    /**
     * 在Activity的OnStop方法中调用
     */
    public void onStop(Activity activity) {
        if (firstStop) {
            firstStop = false;
        }
        // The in-payment case is marked only while Payment.paymentActive is true; onStop leaves
        // the flag set, and onRestart clears it.
        if (Payment.getInstance().paymentActive && firstStopInPay) {
            firstStopInPay = false;
        }
        adapterFactory.adtActivity().onStop(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_STOP, activity);
    }

    /**
     * 在Activity的OnRestart方法中调用
     */
    public void onRestart(Activity activity) {
        if (firstRestart) {
            firstRestart = false;
        }
        if (Payment.getInstance().paymentActive && firstRestartInPay) {
            firstRestartInPay = false;
        }
        // Cleared on every restart, whether or not a payment result arrived, so the payment-active
        // state ends whenever the Activity restarts.
        Payment.getInstance().paymentActive = false;
        adapterFactory.adtActivity().onRestart(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_RESTART, activity);
    }

    /**
     * 在Activity的OnStart方法中调用
     */
    public void onStart(Activity activity) {
        // Refreshing currentActivity here makes getActivity follow the Activity most recently
        // started.
        currentActivity = activity;
        adapterFactory.adtActivity().onStart(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_START, activity);
    }

    /**
     * 在Activity的OnDestroy方法中调用
     */
    public void onDestroy(Activity activity) {
        adapterFactory.adtActivity().onDestroy(activity);
        PluginManager.getInstance().dispatch(PluginNode.ON_DESTROY, activity);
    }

    /**
     * 注册全局网络广播
     */
    public void registerGlobalReceiver(Context context) {
        // Registers at most once: a null context, or a receiver already held in the static field,
        // makes the call do nothing.
        if (context != null && globalReceiver == null) {
            this.context = context;
            globalReceiver = new ConnectivityReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(globalReceiver, intentFilter);
        }
    }

    /**
     * 注销全局网络广播
     */
    public void unregisterGlobalReceiver() {
        // Relies on the context saved at registration; if registration never happened, both fields
        // are null and nothing is done.
        if (context != null && globalReceiver != null) {
            try {
                context.unregisterReceiver(globalReceiver);
                globalReceiver = null;
            } catch (Exception e) {
                // The reference is dropped even when unregistering throws, so a later
                // registerGlobalReceiver can register a fresh receiver.
                globalReceiver = null;
            }
        }
    }

    /**
     * 在Activity的OnActivityResult方法中调用
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        adapterFactory.adtActivity().onActivityResult(activity, requestCode, resultCode, data);
        PluginManager.getInstance().dispatch(PluginNode.ON_ACTIVITY_RESULT, activity);
    }

    /**
     * 在Activity的OnNewIntent方法中调用
     */
    public void onNewIntent(Intent intent) {
        adapterFactory.adtActivity().onNewIntent(intent);
        // Plugins receive an empty string for this node instead of the Intent.
        PluginManager.getInstance().dispatch(PluginNode.ON_NEW_INTENT, "");
    }

    /**
     * 在申请权限后的回调中调用
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Unlike the lifecycle forwarders, this method and the next two send nothing to plugins.
        adapterFactory.adtActivity().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 在Activity的OnConfigurationChanged方法中调用
     */
    public void onConfigurationChanged(Configuration newConfig) {
        adapterFactory.adtActivity().onConfigurationChanged(newConfig);
    }

    /**
     * 在Activity的OnWindowFocusChanged方法中调用
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        adapterFactory.adtActivity().onWindowFocusChanged(hasFocus);
    }

    /**
     * 获取类加载器
     */
    public ClassLoader getClassLoader() {
        // The class loader and resources come from the channel's activity adapter, not from
        // currentActivity.
        return adapterFactory.adtActivity().getClassLoader();
    }

    /**
     * 获取系统资源
     */
    public Resources getResources() {
        return adapterFactory.adtActivity().getResources();
    }

    /**
     * 获取当前Activity
     */
    public Activity getActivity() {
        return currentActivity;
    }

    /**
     * 启动新的Activity
     */
    public void startActivity(Intent intent) {
        adapterFactory.adtActivity().startActivity(intent);
    }

    /**
     * 启动新的Activity
     */
    public void startActivityForResult(Intent intent, int requestCode) {
        adapterFactory.adtActivity().startActivityForResult(intent, requestCode);
    }

    /**
     * 尚未同意过时显示用户协议和隐私政策对话框，已同意则直接回调成功
     */
    public void showPrivace(final Activity activity, final BaseCallBack callBack) {
        String status = PreferenceHelper.getString(activity, "showPrivace");
        // The dialog is shown only when the stored "showPrivace" string equals ""; any other
        // stored value goes straight to onSuccess.
        if (status.equals("")) {
            PrivacyDialog privacyDialog = new PrivacyDialog.PrivacyDialogBuilder(activity).setTitle("用户协议和隐私政策").setPositiveButton("同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Acceptance is saved before onSuccess, so later calls skip the dialog.
                    PreferenceHelper.putString(activity, "showPrivace", "1");
                    callBack.onSuccess("");
                }
            }).setNegativeButton("不同意", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Declining stores nothing, so the dialog is shown again on the next call.
                    callBack.onFailed("");
                }
            }).create();
            // Not cancelable, so it can only close through one of the two buttons, and each button
            // fires a callback.
            privacyDialog.setCancelable(false);
            privacyDialog.show();
        } else {
            callBack.onSuccess("");
        }
    }
}
