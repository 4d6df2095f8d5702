/*
 * Supplies one adapter for each area: activity, SDK, user, pay and extension.
 */
package com.zenlenix.apiadapter;

public interface IAdapterFactory {
	IActivityAdapter adtActivity();

	ISdkAdapter adtSdk();

	IUserAdapter adtUser();

	IPayAdapter adtPay();

	IExtendAdapter adtExtend();
}
