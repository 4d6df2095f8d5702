/*
 * Holds fixed SDK settings and strings as constants, plus three mutable static strings that any
 * code in the process can read and overwrite.
 */
package com.zenlenix.config;

public final class SdkConstants {
    public static final String SDK_VERSION = "2.8.1";
    public static final int CHANNEL_TYPE = 1;
    public static final boolean IS_TEST_MODE = false;
    public static final String UC_QK_DIR = "UcQkDir";
    public static final String CHARSET = "UTF-8";
    public static final String PACKAGE_PREFIX = "com_qk";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String VALUE_ONE = "1";
    public static final String NULL_STRING = "null";
    public static final String DEFAULT_ERROR_CODE = "30001";
    public static final String LOG_TAG = "BaseLib";

    /**
     * Unlike the fields above, these are not final; they start empty and stay so until some code
     * assigns them.
     */
    public static String sdkUserId = "";
    public static String sdkToken = "";
    public static String sdkChannel = "";
}
