/*
 * Process-wide holder for the QuickADPlus context and ids. Callers set the values once and then
 * read them when building requests.
 */
package com.sylaro.adplus.logic;

import android.content.Context;

/**
 * QuickADPlus 配置：上下文、应用id、单机渠道id
 */
public class AppConfig {

    private static AppConfig instance;

    private Context context;
    /**
     * Defaults to an empty string rather than null, so request parameters built before setAppID
     * carry "" instead of null.
     */
    private String appID = "";
    private String extra_channelID = "";

    private AppConfig() {
    }

    /**
     * The instance is created lazily on the first call. The synchronized block makes sure two
     * racing first callers do not each create their own instance.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 保存调用方传入的上下文（网络监听用它注册，退出时也用它注销）
     */
    public void setContext(Context context) {
        // The same stored context must be used for both registering and unregistering the network
        // receiver, so it should not be replaced in between.
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppID() {
        return appID;
    }

    public void setExtra_channelID(String extra_channelID) {
        this.extra_channelID = extra_channelID;
    }

    public String getExtra_channelID() {
        return extra_channelID;
    }
}
