/*
 * Reads values from the application manifest's meta-data for QuickADPlus code.
 */
package com.sylaro.adplus.logic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ADPSdkUtils {

    private static final String TAG = "adp";

    /**
     * 读取application的meta-data，没有或出错时返回""
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A key that is present with a null value counts as absent. Non-string values, such as
            // integers, are converted with String.valueOf.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            // Any lookup error is only logged, so callers always get a string back and never an
            // exception.
            Log.e(TAG, "getMetaData " + key + " error: " + e.toString());
        }
        return "";
    }
}
