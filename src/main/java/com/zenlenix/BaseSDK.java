/*
 * Process-wide singleton that stores the game's callback objects and a few display flags. Channel
 * adapters read the notifiers back when reporting init, login, logout, switch-account, pay and
 * exit results. Every notifier starts as null until the game sets it, so readers must allow for
 * null. The exit-dialog flag is worked out lazily from the channel adapter unless a value is set
 * explicitly.
 */
package com.zenlenix;

import com.zenlenix.notifier.ExitNotifier;
import com.zenlenix.notifier.InitNotifier;
import com.zenlenix.notifier.LoginNotifier;
import com.zenlenix.notifier.LogoutNotifier;
import com.zenlenix.notifier.PayNotifier;
import com.zenlenix.notifier.SwitchAccountNotifier;
import com.zenlenix.utility.AdapterFactoryProvider;

/**
 * BaseLib 全局对象，保存渠道适配层回调游戏所用的通知对象
 */
public class BaseSDK {
    private static BaseSDK instance = null;
    private InitNotifier initNotifier = null;
    private LoginNotifier loginNotifier = null;
    private LogoutNotifier logoutNotifier = null;
    private SwitchAccountNotifier switchAccountNotifier = null;
    private PayNotifier payNotifier = null;
    private ExitNotifier exitNotifier = null;
    private boolean isLandScape = false;
    // 渠道是否有退出框，初始值取渠道适配层的设置
    private Boolean showExitDialog = null;

    /**
     * Creates the instance lazily on the first call, with no locking.
     */
    public static BaseSDK getInstance() {
        if (instance == null) {
            instance = new BaseSDK();
        }
        return instance;
    }

    public InitNotifier getInitNotifier() {
        return initNotifier;
    }

    public void setInitNotifier(InitNotifier initNotifier) {
        this.initNotifier = initNotifier;
    }

    public LoginNotifier getLoginNotifier() {
        return loginNotifier;
    }

    public void setLoginNotifier(LoginNotifier loginNotifier) {
        this.loginNotifier = loginNotifier;
    }

    public LogoutNotifier getLogoutNotifier() {
        return logoutNotifier;
    }

    public void setLogoutNotifier(LogoutNotifier logoutNotifier) {
        this.logoutNotifier = logoutNotifier;
    }

    public SwitchAccountNotifier getSwitchAccountNotifier() {
        return switchAccountNotifier;
    }

    public void setSwitchAccountNotifier(SwitchAccountNotifier switchAccountNotifier) {
        this.switchAccountNotifier = switchAccountNotifier;
    }

    public PayNotifier getPayNotifier() {
        return payNotifier;
    }

    public void setPayNotifier(PayNotifier payNotifier) {
        this.payNotifier = payNotifier;
    }

    public ExitNotifier getExitNotifier() {
        return exitNotifier;
    }

    public void setExitNotifier(ExitNotifier exitNotifier) {
        this.exitNotifier = exitNotifier;
    }

    public void setIsLandScape(boolean isLandScape) {
        this.isLandScape = isLandScape;
    }

    /**
     * On the first call with no value set, this asks the adapter factory's SDK adapter and caches
     * the answer, so the adapter is queried at most once. A value set through setShowExitDialog
     * beforehand means the adapter is never consulted.
     */
    public boolean isShowExitDialog() {
        if (showExitDialog == null) {
            showExitDialog = AdapterFactoryProvider.getAdapterFactory().adtSdk().isShowExitDialog();
        }
        return showExitDialog;
    }

    /**
     * Overrides both the cached adapter answer and any later lookup.
     */
    public void setShowExitDialog(boolean showExitDialog) {
        this.showExitDialog = showExitDialog;
    }
}
