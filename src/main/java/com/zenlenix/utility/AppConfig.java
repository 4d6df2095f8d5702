/*
 * Holds channel settings as string values and string lists keyed by name, along with the product
 * code, product key, session id and a few values set by callers. init clears both maps, reloads
 * them through ConfigLoader, and then derives productCode, productKey and a fresh session id from
 * them. Getters give "" or 0 for missing or unparseable entries, and all callers share the one
 * instance from getInstance.
 */
package com.zenlenix.utility;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.zenlenix.config.SdkConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 渠道配置，由 ConfigLoader 从 assets 下的 channelcfg.xml 读取
 */
public class AppConfig {
    private static final String TAG = "AppConfig";
    private static AppConfig instance = null;
    private Context context = null;
    private HashMap<String, String> configValues = new HashMap<String, String>();
    private HashMap<String, ArrayList<String>> configArrays = new HashMap<String, ArrayList<String>>();
    private String productCode = "";
    private String productKey = "";
    private String sdkSubVersion = "";
    private String channelSdkVersion = "";
    private String sessionID = "";
    private int netType = 0;

    /**
     * The instance is created on the first call and reused after that.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * 读取渠道配置并保存上下文
     */
    public void init(Context context) {
        this.context = context;
        // The maps are emptied before loading, so a reload keeps no keys from the previous config;
        // an unreadable config leaves them empty.
        configValues.clear();
        configArrays.clear();
        ConfigLoader.loadConfig(context);
        // These are read only after loading, so they become "" when the load supplies no value.
        productCode = getConfigValue("product_code");
        productKey = getConfigValue("product_key");
        // A new session id on each init: a random UUID with its four dashes removed, 32 hex
        // characters.
        sessionID = UUID.randomUUID().toString().replace("-", "");
        Log.d(TAG, "config loaded, productCode = " + productCode);
    }

    /**
     * A missing key gives "" and never null.
     */
    public String getConfigValue(String key) {
        String value = configValues.get(key);
        return value == null ? "" : value;
    }

    public void addConfigValue(String key, String value) {
        // A null value is stored as "", so getConfigValue never returns null.
        configValues.put(key, value == null ? "" : value);
    }

    public void addConfigArrays(String key, ArrayList<String> items) {
        // The list is stored as given, with no copy made.
        configArrays.put(key, items);
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public int getChannelType() {
        return parseInt(getConfigValue("channel_type"));
    }

    public int getCheckChannelType() {
        return parseInt(getConfigValue("check_channel_type"));
    }

    public String getSdkVersion() {
        return SdkConstants.SDK_VERSION;
    }

    public String getSdkSubVersion() {
        return sdkSubVersion;
    }

    public void setSdkSubVersion(String sdkSubVersion) {
        this.sdkSubVersion = sdkSubVersion;
    }

    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        this.channelSdkVersion = channelSdkVersion;
    }

    public int getProductVersionCode() {
        try {
            // Before init the context is null; the resulting exception is caught, so the result is
            // 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public String getSessionID() {
        return sessionID;
    }

    public boolean getDebugMode() {
        // Debug mode is on only when the entry equals SdkConstants.VALUE_ONE exactly.
        return SdkConstants.VALUE_ONE.equals(getConfigValue("debug_mode"));
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public String getOaid() {
        return getConfigValue("channel_oaid");
    }

    public boolean getIsCloseServer() {
        return SdkConstants.VALUE_ONE.equals(getConfigValue("close_server"));
    }

    public String getCloseServerMsg() {
        return getConfigValue("close_server_msg");
    }

    public List<String> getAPIServers() {
        ArrayList<String> servers = configArrays.get("api_servers");
        // Returns the stored list itself, or a new empty list when no api_servers entry was
        // loaded.
        return servers == null ? new ArrayList<String>() : servers;
    }

    public String getServerIPConfigURL() {
        return getConfigValue("server_ip_config_url");
    }

    private static int parseInt(String value) {
        try {
            // The value is trimmed before parsing, so " 12 " gives 12, while "" and "abc" both
            // give 0.
            return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
