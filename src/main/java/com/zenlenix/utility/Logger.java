/*
 * Thin wrapper that writes a message at debug level under the given tag.
 */
package com.zenlenix.utility;

import android.util.Log;

public final class Logger {
    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
