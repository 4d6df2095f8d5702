/*
 * Splash screen with a white background that, when the splash ends, starts the Activity for a
 * custom action within this package and finishes itself.
 */
package com.zenlenix;

import android.content.Intent;
import android.graphics.Color;

/**
 *   Description:  启动类   <br/>
 */

public class SplashActivity extends BaseSdkSplashActivity {

    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public void onSplashStop() {
        Intent intent = new Intent();
        intent.setAction("game.intent.action.qk.MAIN");
        intent.setPackage(getPackageName());
        startActivity(intent);
        finish();
    }
}
