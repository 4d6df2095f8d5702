/** Stand-in for the Huawei ads kit's R.init (resource setup of the ads library): nothing to set up here, it only logs. */
package com.huawei.ads;

import android.content.Context;
import android.util.Log;

public class R {
    public static void init(Context context) {
        Log.d("HuaweiAds", "init " + context.getPackageName());
    }
}
