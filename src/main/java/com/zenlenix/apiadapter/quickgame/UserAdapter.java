/*
 * Handles login, account switching, logout and role reporting against the channel SDK and reports
 * each outcome to the game through BaseSDK notifiers. login picks silent or interactive login from
 * config. The callbacks return channel credentials to loginSuccessed, which stores them in
 * userInfo and hands them to Connect for the server-side login. logout relies on the logout
 * callback that SdkAdapter.init registered, so init must run first. setGameRoleInfo copies role
 * data into a QGRoleInfo for the channel.
 */
package com.zenlenix.apiadapter.quickgame;

import android.app.Activity;
import android.util.Log;

import com.zenlenix.BaseSDK;
import com.zenlenix.User;
import com.zenlenix.apiadapter.IUserAdapter;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.ex.ExCollector;
import com.zenlenix.ex.ExNode;
import com.zenlenix.net.Connect;
import com.zenlenix.utility.AppConfig;
import com.fenrotec.QGManager;
import com.fenrotec.entity.QGRoleInfo;

/**
 * 功能：登录注销、切换账号；提交角色信息
 */
public class UserAdapter implements IUserAdapter {
    /**
     * Lazily created on first getInstance, thread-safe through class initialisation.
     */
    static class AdapterHolder {
        static UserAdapter instance = new UserAdapter();

        private AdapterHolder() {
        }
    }

    /**
     * Null until a login or account switch succeeds, and reset to null on logout.
     */
    private UserInfo userInfo = null;


    private String logTag = ActivityAdapter.logTag;

    public static UserAdapter getInstance() {
        return AdapterHolder.instance;
    }

    @Override
    public UserInfo getUserInfo(Activity act) {
        // The activity is ignored; the result is null before login and after logout.
        return userInfo;
    }

    @Override
    public void login(Activity activity) {
        Log.d(logTag, "login");
        try {

            // loginType "0" selects the silent login; any other value selects the interactive
            // login with its own UI.
            if (AppConfig.getInstance().getConfigValue("loginType").equals("0")) {
                QGManager.slienceLogin(activity, new SilentLoginCallback(this, activity));
            } else {
                QGManager.login(activity, new LoginCallback(this, activity));
            }
        } catch (Exception e) {
            // A synchronous exception from either login call is reported and then fails the login
            // notifier.
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }

    //登录成功
    public void loginSuccessed(Activity act, String uid, String userName, String token) {
        Log.d(logTag, "login successed");
        // A new UserInfo replaces the previous one, so an older reference is not updated.
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);

        //此时直接调用登录服务器，在登录服务器成功与失败的回调里调用CallBack的OnSucess或OnFailed
        Connect.getInstance().login(act, userInfo, BaseSDK.getInstance().getLoginNotifier());
    }

    //登录失败
    public void loginFailed(String content) {
        Log.e(logTag, "login failed content：" + content);
        if (BaseSDK.getInstance().getLoginNotifier() != null) {
            if (content == null) {
                content = "";
            }
            // Null content becomes "" so the notifier always gets a non-null message.
            BaseSDK.getInstance().getLoginNotifier().onFailed(content, "");
        }
    }

    //登录失败
    public void loginFailed(Throwable e) {
        Log.e(logTag, "login failed");
        SdkAdapter.printThrowableInfo(e);
        if (BaseSDK.getInstance().getLoginNotifier() != null)
            BaseSDK.getInstance().getLoginNotifier().onFailed(e.getMessage(), "");
    }

    //登录取消
    public void loginCanceled() {
        Log.d(logTag, "login canceled");
        if (BaseSDK.getInstance().getLoginNotifier() != null)
            BaseSDK.getInstance().getLoginNotifier().onCancel();
    }

    //切换账号成功
    public void switchAccountSuccessed(Activity act, String uid, String userName, String token) {
        Log.d(logTag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(uid);
        userInfo.setUserName(userName);
        userInfo.setToken(token);

        //此时直接调用登录服务器，在登录服务器成功与失败的回调里调用CallBack的OnSucess或OnFailed
        Connect.getInstance().login(act, userInfo, BaseSDK.getInstance().getSwitchAccountNotifier());
    }

    //切换账号失败
    public void switchAccountFailed(String content) {
        Log.e(logTag, "switchAccount failed content：" + content);
        if (BaseSDK.getInstance().getSwitchAccountNotifier() != null) {
            if (content == null) {
                content = "";
            }
            // The second argument is always "", as in the other failure paths.
            BaseSDK.getInstance().getSwitchAccountNotifier().onFailed(content, "");
        }
    }

    //切换账号取消
    public void switchAccountCanceled() {
        Log.d(logTag, "switchAccount canceled");
        if (BaseSDK.getInstance().getSwitchAccountNotifier() != null)
            BaseSDK.getInstance().getSwitchAccountNotifier().onCancel();
    }

    @Override
    public void logout(Activity activity) {
        Log.d(logTag, "logout");
        try {
            // No callback is passed here; the result arrives through SdkLogoutCallback, which
            // calls logoutSuccessed or logoutFailed.
            QGManager.logout(activity);
        } catch (Exception e) {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }

    //注销成功
    public void logoutSuccessed() {
        Log.d(logTag, "logout successed");
        // Clears both this adapter's copy and the shared User record before notifying the game, so
        // reads inside the notifier already see no user.
        userInfo = null;
        User.getInstance().setUserInfo(null);
        if (BaseSDK.getInstance().getLogoutNotifier() != null) {
            BaseSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }

    //注销失败
    public void logoutFailed(String content) {
        Log.e(logTag, "logout failed content：" + content);
        if (BaseSDK.getInstance().getLogoutNotifier() != null) {
            if (content == null) {
                content = "";
            }
            BaseSDK.getInstance().getLogoutNotifier().onFailed(content, "");
        }
    }

    //注销失败
    public void logoutFailed(Throwable e) {
        Log.e(logTag, "logout failed");
        SdkAdapter.printThrowableInfo(e);
        if (BaseSDK.getInstance().getLogoutNotifier() != null)
            BaseSDK.getInstance().getLogoutNotifier().onFailed(e.getMessage(), "");
    }

    @Override
    public void setGameRoleInfo(Activity act, GameRoleInfo gameRoleInfo, boolean isEnterGame) {
        Log.d(logTag, "setGameRoleInfo");
        // Hands the role data to CheckGameRoleInfo first; every field below except role power is
        // read back through its getters.
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

        QGRoleInfo roleInfo = new QGRoleInfo();
        roleInfo.setBalance(CheckGameRoleInfo.getGameBalance());
        roleInfo.setPartyName(CheckGameRoleInfo.getPartyName());
        roleInfo.setRoleId(CheckGameRoleInfo.getGameRoleID());
        roleInfo.setRoleName(CheckGameRoleInfo.getGameRoleName());
        roleInfo.setServerId(CheckGameRoleInfo.getServerID());
        roleInfo.setServerName(CheckGameRoleInfo.getServerName());
        roleInfo.setRoleLevel(CheckGameRoleInfo.getGameRoleLevel());
        roleInfo.setVipLevel(CheckGameRoleInfo.getVipLevel());
        // Role power is taken straight from gameRoleInfo instead of from CheckGameRoleInfo.
        roleInfo.setRolePower(gameRoleInfo.getGameRolePower());
        QGManager.setGameRoleInfo(act, roleInfo);
    }
}
