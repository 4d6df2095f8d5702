/*
 * Declares login, logout, lookup of the current user info, and passing game role info with an
 * enter-game flag.
 */
package com.zenlenix.apiadapter;

import android.app.Activity;

import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.UserInfo;

public interface IUserAdapter {
	void login(Activity activity);
	
	void logout(Activity activity);
	
	UserInfo getUserInfo(Activity activity);
	
	void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isEnterGame);
}
