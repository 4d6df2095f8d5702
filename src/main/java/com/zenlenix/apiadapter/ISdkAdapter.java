/*
 * Declares SDK init, exit and update checks, two version strings, and whether an exit dialog is
 * shown.
 */
package com.zenlenix.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
	void init(Activity activity);
	
	void exit(Activity activity);
	
	void checkUpdate(Activity activity);
	
	String getChannelSdkVersion();
	
	String getSdkSubVersion();
	
	boolean isShowExitDialog();
}
