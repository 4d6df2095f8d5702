/*
 * Simulates, for testing without a defined channel, whether the channel shows its own exit dialog
 * by passing the flag to BaseSDK.
 */
package com.zenlenix.apiadapter.undefined;

import com.zenlenix.BaseSDK;

/**
 * 接入测试(未定义渠道)：模拟渠道是否有退出框
 */
public class SdkAdapter {
    public static void setChannelHasExitDialog(boolean hasExitDialog) {
        BaseSDK.getInstance().setShowExitDialog(hasExitDialog);
    }
}
