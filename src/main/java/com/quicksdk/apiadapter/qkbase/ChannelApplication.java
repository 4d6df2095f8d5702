/*
 * Application class that adds nothing to BaseSdkApplication's behaviour.
 */
package com.quicksdk.apiadapter.qkbase;

import com.zenlenix.BaseSdkApplication;

public class ChannelApplication extends BaseSdkApplication {
}
