/**
 * Stand-in for the QuickGame channel SDK's QGManager (sign-in, billing, float ball). Sign-in succeeds only for an
 * account registered with registerAccount; pay answers unpaid unless setPayResult(true). No UI: the float ball and
 * the pages asked for are kept as state. Every callback is called at once on the caller's thread.
 */
package com.fenrotec;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.fenrotec.callback.QGCallBack;
import com.fenrotec.constant.Constant;
import com.fenrotec.entity.QGExtInfo;
import com.fenrotec.entity.QGOrderInfo;
import com.fenrotec.entity.QGRoleInfo;
import com.fenrotec.entity.QGUserInfo;
import com.fenrotec.manager.DataManager;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

public class QGManager {
    private static String accountUid;
    private static String accountUserName;
    private static final Set<String> signedInBefore = new HashSet<String>();

    private static volatile String uid = "";
    private static String userName = "";
    private static volatile String loginToken = "";

    private static String channelId = "";
    private static QGCallBack logoutCallback;
    private static boolean payResult = false;
    private static QGRoleInfo lastRoleInfo;
    private static QGOrderInfo lastOrderInfo;
    private static boolean floatShown = false;
    private static boolean floatLeft = false;
    private static String lastLaunch = "";
    private static Intent lastIntent;

    public static void init(Activity activity, String appId, QGCallBack callBack) {
        if (TextUtils.isEmpty(appId)) {
            callBack.onFailed("app id is empty");
            return;
        }
        channelId = appId;
        try {
            Constant.VERSION_CODE = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Constant.VERSION_CODE = 0;
        }
        callBack.onSuccess();
    }

    public static String getOaid() {
        return "";
    }

    public static String getChannelId() {
        return channelId;
    }

    public static void setLogoutCallback(QGCallBack callBack) {
        logoutCallback = callBack;
    }

    public static void login(Activity activity, QGCallBack callBack) {
        signIn(callBack);
    }

    public static void slienceLogin(Activity activity, QGCallBack callBack) {
        signIn(callBack);
    }

    private static void signIn(QGCallBack callBack) {
        if (accountUid == null) {
            callBack.onFailed("no account to sign in");
            return;
        }
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        uid = accountUid;
        userName = accountUserName;
        loginToken = token.toString();
        DataManager.getInstance().putData("userInfo", new QGUserInfo(signedInBefore.add(uid) ? 1 : 0));
        callBack.onSuccess();
    }

    public static String getUID() {
        return uid;
    }

    public static String getUserName() {
        return userName;
    }

    public static String getLoginToken() {
        return loginToken;
    }

    public static void logout(Activity activity) {
        uid = "";
        userName = "";
        loginToken = "";
        DataManager.getInstance().putData("userInfo", null);
        if (logoutCallback != null) {
            logoutCallback.onSuccess();
        }
    }

    public static void exit(Activity activity, QGCallBack callBack) {
        callBack.onSuccess();
    }

    public static void pay(Activity activity, QGRoleInfo roleInfo, QGOrderInfo orderInfo, QGCallBack callBack) {
        lastRoleInfo = roleInfo;
        lastOrderInfo = orderInfo;
        if (TextUtils.isEmpty(uid)) {
            callBack.onFailed("not logged in");
        } else if (payResult) {
            callBack.onSuccess();
        } else {
            callBack.onFailed("unpaid");
        }
    }

    public static void setGameRoleInfo(Activity activity, QGRoleInfo roleInfo) {
        lastRoleInfo = roleInfo;
    }

    public static void showFloat(boolean left) {
        floatShown = true;
        floatLeft = left;
    }

    public static void hideFloat() {
        floatShown = false;
    }

    public static boolean isGuest() {
        return false;
    }

    public static boolean isBindPhone() {
        return false;
    }

    public static String getLoginType() {
        return "0";
    }

    public static int getAge() {
        return 0;
    }

    public static boolean getRealName() {
        return false;
    }

    public static QGExtInfo getExtInfo() {
        return new QGExtInfo(getLoginType(), "", "");
    }

    public static void launchTapTapUpdate(Activity activity) {
        lastLaunch = "tapTapUpdate";
    }

    public static void launchTapTapCom(Activity activity) {
        lastLaunch = "tapTapCom";
    }

    public static void showUserCenter(Activity activity) {
        lastLaunch = "userCenter";
    }

    public static void launchWebView(Activity activity, String uid) {
        lastLaunch = "webView:" + uid;
    }

    /** Keeps the intent that WeChat opened QGWXEntryActivity with. */
    public static void handleIntent(Intent intent) {
        lastIntent = intent;
    }

    // ---- test hooks (no counterpart in the QuickGame SDK) ----

    /** Registers the account that login/slienceLogin sign in (the last one registered). */
    public static void registerAccount(String uid, String userName) {
        accountUid = uid;
        accountUserName = userName;
    }

    /** What pay answers: true paid (onSuccess), false unpaid (onFailed, the default). */
    public static void setPayResult(boolean paid) {
        payResult = paid;
    }

    public static QGRoleInfo getLastRoleInfo() {
        return lastRoleInfo;
    }

    public static QGOrderInfo getLastOrderInfo() {
        return lastOrderInfo;
    }

    public static boolean isFloatShown() {
        return floatShown;
    }

    public static boolean isFloatLeft() {
        return floatLeft;
    }

    /** The last page asked for: "tapTapUpdate", "tapTapCom", "userCenter" or "webView:" + uid; "" when none. */
    public static String getLastLaunch() {
        return lastLaunch;
    }

    public static Intent getLastIntent() {
        return lastIntent;
    }

    /** Clears all the stand-in state: accounts, signed-in user, app id, logout callback, pay result, float, last infos, launch, intent. */
    public static void reset() {
        accountUid = null;
        accountUserName = null;
        signedInBefore.clear();
        uid = "";
        userName = "";
        loginToken = "";
        DataManager.getInstance().putData("userInfo", null);
        channelId = "";
        logoutCallback = null;
        payResult = false;
        lastRoleInfo = null;
        lastOrderInfo = null;
        floatShown = false;
        floatLeft = false;
        lastLaunch = "";
        lastIntent = null;
    }
}
