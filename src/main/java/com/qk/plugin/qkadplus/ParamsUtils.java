/*
 * Static fields that the QuickADPlus plugin reads. The config-derived values are computed once,
 * when this class is first loaded, so later config changes do not reach them.
 */
package com.qk.plugin.qkadplus;

import com.zenlenix.utility.AppConfig;

/**
 * QuickADPlus 插件共用参数
 */
public class ParamsUtils {

    // QuickADPlus 是否已初始化
    public static boolean isInited = false;

    // 产品code与是否角色二级激活，插件首次运行时从渠道配置读取(配置在Application.attachBaseContext中已加载)
    public static String PRODUCT_CODE = AppConfig.getInstance().getProductCode();
    /**
     * Only the exact string "true" maps to "true". A missing value or any other value, such as
     * "1", becomes "false".
     */
    public static String isTwoLevelActive = "true".equals(AppConfig.getInstance().getConfigValue("isTwoLevelActive")) ? "true" : "false";

    // 登录用户，角色与激活接口使用
    public static String QKADP_UID = "";
    public static String QKADP_USERNAME = "";
}
