/*
 * Writes a throwable's full stack trace to the log at error level under the BaseLib tag.
 */
package com.zenlenix.ex;

import android.util.Log;

public class ExUtils {
    private static final String TAG = "BaseLib";

    public static void printThrowableInfo(Throwable e) {
        Log.e(TAG, "====printThrowableInfo====\n" + Log.getStackTraceString(e));
    }
}
