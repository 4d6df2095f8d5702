/*
 * Holds one process-wide User object that sends login, logout and role updates to the channel
 * adapter and notifies PluginManager around each. Login first prepares Connect, and it is refused
 * with a toast when AppConfig reports the server as closed. Role updates go to Connect only after
 * a UserInfo has been stored through setUserInfo; they then refresh ExCollector's role fields
 * before reaching the adapter and plugins. Scenario and chat calls pass straight to Connect.
 * Failures are logged and, in most methods, reported to ExCollector under a node naming the step.
 */
package com.zenlenix;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.zenlenix.apiadapter.IAdapterFactory;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.LevelNode;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.ex.ExCollector;
import com.zenlenix.ex.ExNode;
import com.zenlenix.ex.ExUtils;
import com.zenlenix.net.Connect;
import com.zenlenix.plugin.PluginManager;
import com.zenlenix.plugin.PluginNode;
import com.zenlenix.utility.AdapterFactoryProvider;
import com.zenlenix.utility.AppConfig;
import com.zenlenix.utility.KeyProvider;

/**
 * Function: 游戏SDK用户登陆模块
 * Description: 处理用户登录、注销、角色设置等需要用户参与的接口
 */

public class User {
    private static final String TAG = "BaseLib.User";
    private static User instance = null;
    private IAdapterFactory adapterFactory = null;
    /**
     * Stays null until setUserInfo is called; isLogin and setGameRoleInfo treat null as not logged
     * in.
     */
    private UserInfo userInfo = null;
    // SDK生命周期管理标识
    private boolean firstLogin = true;
    public boolean firstFlag = true;
    public boolean secondFlag = true;
    public boolean thirdFlag = true;
    private boolean firstLogout = true;
    private boolean firstRoleCreate = true;


    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    private User() {
        adapterFactory = AdapterFactoryProvider.getAdapterFactory();
    }

    /**
     * 用户登陆接口，出错时再尝试一次
     */
    public void login(final Activity activity) {
        try {
            // The second doLogin runs only if the first one throws, and an exception from that
            // retry propagates to the caller.
            doLogin(activity);
        } catch (Exception e) {
            Log.e(TAG, "=>User.login erro, msg = " + e.toString());
            doLogin(activity);
        }
    }

    public void doLogin(final Activity activity) {
        try {
            // Connect is prepared before the server-closed check, so it runs even when login is
            // then refused.
            Connect.getInstance().prepareLogin();
            // 通知插件
            PluginManager.getInstance().dispatch(PluginNode.BEFORE_LOGIN, activity);
            // 检测是否关服
            if (!AppConfig.getInstance().getIsCloseServer()) {
                if (firstLogin) {
                    firstLogin = false;
                }
                adapterFactory.adtUser().login(activity);
            } else {
                //提示玩家服务器已关闭
                Log.e(TAG, "=>doLogin server colsed, msg = " + AppConfig.getInstance().getCloseServerMsg());
                // The toast is posted through runOnUiThread, so it is shown on the UI thread
                // whichever thread called doLogin.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, AppConfig.getInstance().getCloseServerMsg(), Toast.LENGTH_LONG).show();
                    }
                });
            }

        } catch (Exception eX) {
            Log.e(TAG, "=>doLogin Exception = " + eX.getMessage());
            ExUtils.printThrowableInfo(eX);
            ExCollector.reportError(eX, ExNode.LOGIN);
        }
    }

    /**
     * 设置游戏角色信息
     *
     * @param activity
     */
    public void setGameRoleInfo(final Activity activity, GameRoleInfo roleInfo,
                                final boolean createRole) {
        try {
            // KeyProvider is updated first, with the role exactly as it was passed in.
            KeyProvider.update(roleInfo);
            Log.d(TAG, "setGameRoleInfo: " + createRole);

            // 发送角色信息
            UserInfo userInfo = User.getInstance().getUserInfo();
            if (userInfo != null) {
                Connect.getInstance().updateRoleInfo(
                        activity, userInfo, roleInfo);
            } else {
                Log.e(TAG, "用户未登陆，无法更新RoleInfo");
            }

            // 更新玩家异常收集信息
            if (roleInfo != null && roleInfo.getGameRoleName() != null) {
                ExCollector.roleName = roleInfo.getGameRoleName();
                ExCollector.roleId = roleInfo.getGameRoleID();
            }

            if (createRole && firstRoleCreate) {
                Sdk.getInstance().getActivity();
                firstRoleCreate = false;
            }

            // The adapter gets the caller's activity, while the plugin dispatch that follows uses
            // Sdk's current Activity.
            adapterFactory.adtUser().setGameRoleInfo(activity, roleInfo, createRole);

            // 通知插件
            PluginManager.getInstance().dispatch(PluginNode.SET_GAME_ROLE, Sdk.getInstance().getActivity(), roleInfo, createRole);
        } catch (Exception eX) {
            Log.e(TAG, "=>setGameRoleInfo Exception = " + eX.getMessage());
            ExUtils.printThrowableInfo(eX);
            // Role-update failures are reported under the LOGIN node as well.
            ExCollector.reportError(eX, ExNode.LOGIN);
        }
    }

    /**
     * 收集游戏场景接口
     */
    public void gamescenario(final Context ctx, final String uid, final String username, final GameRoleInfo roleInfo,
                             final String sceneName, final LevelNode type, final String desc) {
        try {
            Connect.getInstance().gameScenario(
                    ctx, uid, username, roleInfo, sceneName, type, desc);
        } catch (Exception eX) {
            Log.e(TAG, "=>gamescenario Exception = " + eX.getMessage());
            ExUtils.printThrowableInfo(eX);
            ExCollector.reportError(eX, ExNode.GAMESCENARIO);
        }
    }

    /**
     * 收集聊天数据
     */
    public void chatfilter(final Context ctx, final String uid, final String userName, final GameRoleInfo roleInfo,
                           final String message) {
        try {
            Connect.getInstance().chatFilter(
                    ctx, uid, userName, roleInfo, message);
        } catch (Exception eX) {
            Log.e(TAG, "=>message Exception = " + eX.getMessage());
            ExUtils.printThrowableInfo(eX);
            ExCollector.reportError(eX, ExNode.CHATFILTER);
        }
    }

    /**
     * 获取已登陆用户信息<br/>
     */
    @Deprecated
    public UserInfo getUserInfo(Activity activity) {
        return userInfo;
    }


    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * 判断当前用户是否已经登录
     */
    public boolean isLogin(Activity activity) {
        // Ignores the activity and checks only whether a UserInfo is stored; the logout method
        // below does not set it to null itself.
        return getInstance().getUserInfo() != null;
    }

    /**
     * 注销当前用户
     */
    public void logout(final Activity activity) {
        try {
            // 通知插件
            PluginManager.getInstance().dispatch(PluginNode.BEFORE_LOGOUT, activity);
            if (firstLogout) {
                Sdk.getInstance().getActivity();
                firstLogout = false;
            }
            // Any payment-active state is cleared before the channel logout runs.
            Payment.getInstance().paymentActive = false;
            adapterFactory.adtUser().logout(activity);

        } catch (Exception eX) {
            Log.e(TAG, "=>doLogout Exception = " + eX.getMessage());
            ExUtils.printThrowableInfo(eX);
            ExCollector.reportError(eX, ExNode.LOGOUT);
        }
    }

}
