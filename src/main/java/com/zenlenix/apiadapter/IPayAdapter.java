/*
 * Declares the payment calls: charge and pay take the activity, order and role info, and
 * getPayParams returns a string.
 */
package com.zenlenix.apiadapter;

import android.app.Activity;

import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.OrderInfo;

public interface IPayAdapter {
	void charge(Activity activity, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
	
	void pay(Activity activity, String orderId, String orderParam, OrderInfo orderInfo, GameRoleInfo gameRoleInfo);
	
	String getPayParams();
}
