/*
 * Prepares the advertising-attribution layer and forwards game events to Connect. Each init
 * overload stores the context and app ID in AppConfig, initialises R and registers a connectivity
 * receiver before calling Connect's init. The overloads differ in how the OAID is obtained:
 * supplied by the caller, looked up through a callback, or not set at all, in which case a channel
 * ID is recorded instead. account, role, pay, active, setEvent and behavior pass their arguments
 * unchanged to Connect. exit unregisters the receiver through the context kept in AppConfig.
 */
package com.sylaro.adplus;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.DeviceIdentifier;
import com.github.gzuliyujiang.oaid.IGetter;
import com.huawei.ads.R;
import com.sylaro.adplus.logic.AppConfig;
import com.sylaro.adplus.logic.Connect;
import com.sylaro.adplus.logic.Constant;
import com.sylaro.adplus.logic.NetworkReceiver;
import com.sylaro.lib.utility.LogHelper;

public class ADP {

    private static final String TAG = "adp";
    private static ADP instance;

    private ADP() {
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     * The second check inside the lock stops two first-time callers from each creating one.
     */
    public static ADP getInstance() {
        if (instance == null) {
            synchronized (ADP.class) {
                if (instance == null) {
                    instance = new ADP();
                }
            }
        }
        return instance;
    }

    /**
     * 联运调用
     */
    public void init(Activity activity, String appID, String oaid) {
        R.init(activity);
        AppConfig.getInstance().setContext(activity);
        AppConfig.getInstance().setAppID(appID);
        registerNetworkReceiver(activity);
        // The OAID is assigned before Connect.init runs, the same order the callback-based
        // overload keeps in its success path.
        Constant.OAID = oaid;
        Connect.getInstance().init();
    }

    public void init(Activity activity, String appID) {
        R.init(activity);
        AppConfig.getInstance().setContext(activity);
        AppConfig.getInstance().setAppID(appID);
        registerNetworkReceiver(activity);

        // Connect.init is reached on every path: after a successful lookup with Constant.OAID
        // filled in, after a lookup error with Constant.OAID left as it was, or directly if
        // starting the lookup throws. Because the result arrives through a callback, Connect.init
        // may run after this method returns.
        try {
            IGetter callback = new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    // result是oaid
                    Log.e(TAG, " getXWOAID onOAIDGetComplete " + result);
                    Constant.OAID = result;
                    Connect.getInstance().init();
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    Log.e(TAG, " getXWOAID erro " + error.toString());
                    Connect.getInstance().init();
                }
            };
            DeviceID.getOAID(activity, callback);
        } catch (Exception e) {
            Log.e(TAG, " getXWOAID: ex");
            Connect.getInstance().init();
            e.printStackTrace();
        }

    }

    /**
     * 单机调用
     */
    public void init(Context context, String appID, String channelID, boolean isSingleSdk) {
        // Standalone variant with no OAID lookup; the channel ID is stored in AppConfig before
        // Connect.init runs.
        R.init(context);
        AppConfig.getInstance().setContext(context);
        AppConfig.getInstance().setAppID(appID);
        AppConfig.getInstance().setExtra_channelID(channelID);
        registerNetworkReceiver(context);
        Connect.getInstance().init();
    }

    /**
     * 登录调用
     *
     * @param uid      用户id
     * @param username 用户名
     */
    public void account(String uid, String username) {
        Connect.getInstance().account(uid, username);
    }

    /**
     * 角色调用
     *
     * @param uid         用户id
     * @param username    用户名
     * @param roleId      角色id
     * @param roleName    角色名称
     * @param roleServer  角色服务器
     * @param roleLevel   角色等级
     * @param roleVip     角色vip
     * @param roleBalance 角色余额
     */
    public void role(String uid, String username, String roleId, String roleName, String roleServer, String roleLevel, String roleVip, String roleBalance) {
        Connect.getInstance().role(uid, username, roleId, roleName, roleServer, roleLevel, roleVip, roleBalance);
    }


    /**
     * 支付调用
     *
     * @param uid           用户id
     * @param username      用户名
     * @param roleId        角色id
     * @param uniqueOrder   订单id
     * @param goodsId       商品id
     * @param goodsSubject  商品名称
     * @param amount        支付金额
     * @param currency      货币单位
     */
    public void pay(String uid, String username, String roleId, String uniqueOrder, String goodsId, String goodsSubject, float amount, String currency) {
        Connect.getInstance().pay(uid, username, roleId, uniqueOrder, goodsId, goodsSubject, amount, currency);
    }

    /**
     * 激活调用
     *
     * @param uid      用户id
     * @param username 用户名
     * @param roleId   角色id
     */
    public void active(String uid, String username, String roleId) {
        Connect.getInstance().activation(uid, username, roleId);
    }

    public void setEvent(String uid, String username, String roleId, String eventCode, String eventParams) {
        Connect.getInstance().setEvent(uid, username, roleId, eventCode, eventParams);
    }


    public void behavior(String uid,String eventCode, String eventParams) {
        Connect.getInstance().behavior(uid,eventCode, eventParams);
    }




    /**
     * 游戏退出时调用
     */
    public void exit() {
        // Only the network receiver is released; AppConfig and Connect state are left as they are.
        unregisterNetworkReceiver();
    }

    /**
     * Static, so one receiver is shared across all init calls. A non-null value means a
     * registration is in place, and later init calls do not register again.
     */
    private static NetworkReceiver mNetworkReceiver;

    private void registerNetworkReceiver(Context context) {
        try {
            if (context == null)
                return;
            /**
             * 注册网络状态监听
             */
            if (mNetworkReceiver == null) {
                mNetworkReceiver = new NetworkReceiver();
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                context.registerReceiver(mNetworkReceiver, filter);
            }
        } catch (Exception e) {
            // Registration errors are logged as warnings, and init carries on without the
            // receiver.
            LogHelper.w(TAG, "registerNetworkReceiver,but can be ignored.", e);
        }
    }


    private void unregisterNetworkReceiver() {
        try {
            // Unregistration uses the context held by AppConfig rather than the one given to
            // registerNetworkReceiver. If no context is stored, nothing happens and the receiver
            // field is kept.
            if (AppConfig.getInstance().getContext() == null)
                return;
            if (mNetworkReceiver == null)
                return;
            try {
                AppConfig.getInstance().getContext().unregisterReceiver(mNetworkReceiver);
                mNetworkReceiver = null;
            }catch (Exception e){
                // The field is cleared even when unregisterReceiver throws, so a later init
                // registers a fresh receiver instead of skipping registration.
                mNetworkReceiver = null;
            }
        } catch (Exception e) {
            LogHelper.w(TAG, "unregisterNetworkReceiver,but can be ignored.", e);
        }
    }


    /**
     * Synchronous OAID read that returns "0" when the identifier is empty or the lookup throws. A
     * null result also yields "0", because calling isEmpty on it throws and the exception is
     * caught. Otherwise the value from a second getOAID call is returned.
     */
    public static String getXWOAID(Context context) {
        String oaid = "0";
        try {
            if (!(DeviceIdentifier.getOAID(context).isEmpty())) {
                oaid = DeviceIdentifier.getOAID(context);
                Log.d("quickgame", " getXWOAID: " + oaid);
            } else {
                Log.d("quickgame", " getXWOAID isempty ");
            }
        } catch (Exception e) {
            Log.e("quickgame", " getXWOAID: ex");
            e.printStackTrace();
        }
        return oaid;
    }
}
