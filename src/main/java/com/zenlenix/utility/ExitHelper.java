/*
 * Releases resources when the game exits by asking Sdk to unregister its global receiver, through
 * one lazily created shared instance.
 */
package com.zenlenix.utility;

import com.zenlenix.Sdk;

/**
 * 退出游戏时释放 BaseLib 占用的资源
 */
public class ExitHelper {
    private static ExitHelper instance = null;

    public static ExitHelper getInstance() {
        if (instance == null) {
            instance = new ExitHelper();
        }
        return instance;
    }

    public void onExit() {
        Sdk.getInstance().unregisterGlobalReceiver();
    }
}
