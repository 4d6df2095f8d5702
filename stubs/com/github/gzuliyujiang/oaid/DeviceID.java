/** Stand-in for the Android_CN_OAID library's DeviceID: this device has no OAID service, so the getter gets an error. */
package com.github.gzuliyujiang.oaid;

import android.content.Context;

public class DeviceID {
    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("no OAID service on this device"));
    }
}
