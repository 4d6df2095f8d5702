/*
 * Holds the lazily created SdkAdapter singleton returned by getInstance.
 */
package com.quicksdk.apiadapter.qkbase;

class SdkAdapterHolder {

	static SdkAdapter instance = new SdkAdapter();
	
	private SdkAdapterHolder()
	{
		
	}
}
