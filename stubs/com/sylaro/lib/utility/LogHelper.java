/** Stand-in for the jkhttp library's LogHelper: warnings through android.util.Log. */
package com.sylaro.lib.utility;

import android.util.Log;

public class LogHelper {
    public static void w(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }
}
