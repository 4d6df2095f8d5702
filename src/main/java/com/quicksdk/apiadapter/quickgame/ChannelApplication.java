/*
 * Application subclass whose only extra step is installing the QuickGame crash handler once the
 * application is created.
 */
package com.quicksdk.apiadapter.quickgame;

import android.app.Application;

import com.fenrotec.utils.QGCrashHandler;

/**
 * quickgame 渠道的 Application：安装 QuickGame 的崩溃收集
 */
public class ChannelApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate() so the handler receives a fully created application context.
        QGCrashHandler.getInstance().initCrashHandler(this);
    }
}
