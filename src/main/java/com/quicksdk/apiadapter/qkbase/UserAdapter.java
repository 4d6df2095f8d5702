/*
 * Bridges a base login SDK to the QuickSDK user interface. login registers switch-account, login
 * and logout notifiers on BaseSDK and then starts User.login; those notifiers call the matching
 * success, failure or cancel method here. Success paths build a UserInfo, keep it in mUserInfo and
 * hand it with a QuickSDK notifier to Connect.login. Failure and cancel paths go straight to
 * QuickSDK's notifier when one is registered. mUserInfo is the shared state: getUserInfo reads it,
 * and logout clears it.
 */
package com.quicksdk.apiadapter.qkbase;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zenlenix.BaseSDK;
import com.zenlenix.User;
import com.zenlenix.apiadapter.quickgame.CheckGameRoleInfo;
import com.zenlenix.notifier.LoginNotifier;
import com.zenlenix.notifier.LogoutNotifier;
import com.zenlenix.notifier.SwitchAccountNotifier;
import com.quicksdk.QuickSDK;
import com.zenlenix.apiadapter.IUserAdapter;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.ex.ExCollector;
import com.zenlenix.ex.ExNode;
import com.zenlenix.ex.ExUtils;
import com.zenlenix.net.Connect;

public class UserAdapter implements IUserAdapter {
	private final String tag = "channel.youxiqun";
	/**
	 * Holds the account from the last login or account switch; it is null before any login and
	 * after logout.
	 */
	private UserInfo mUserInfo = null;
	private Context mContext;

	/**
	 * Holder idiom: the nested class, and with it the single instance, is created on the first
	 * getInstance call.
	 */
	private static class AdapterHolder {
		private static UserAdapter adapter = new UserAdapter();
	}

	public static UserAdapter getInstance() {
		return AdapterHolder.adapter;
	}
	public void silenceLogin(Activity activity) {
		
	}

	public void switchAccountCanceled() {
		Log.d(tag, "switchAccount canceled");
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
		}
	}

	public void switchAccountFailed(String content) {
		Log.e(tag, "switchAccount failed content：" + content);
		if (QuickSDK.getInstance().getSwitchAccountNotifier() != null) {
			SwitchAccountNotifier notifier = QuickSDK
					.getInstance().getSwitchAccountNotifier();
			// A null message becomes an empty string so the notifier never receives null; the
			// extra argument is always empty here.
			if (content == null) {
				content = "";
			}
			notifier.onFailed(content, "");
		}
	}

	public void switchAccountSuccessed(Activity activity, String uid,
			String userName, String token) {
		Log.d(tag, "switchAccount successed");
		// A new UserInfo replaces the old one instead of changing it, so a caller that got the
		// previous object from getUserInfo still holds the earlier account.
		mUserInfo = new UserInfo();

		mUserInfo.setUID(uid);
		mUserInfo.setUserName(userName);
		mUserInfo.setToken(token);

		// Connect.login gets the switch-account notifier, so the server result reaches the game as
		// an account switch rather than a first login.
		Connect.getInstance().login(activity, mUserInfo,
				QuickSDK.getInstance().getSwitchAccountNotifier());
	}

	public void loginSuccessed(Activity activity, String uid,
			String userName, String token) {
		Log.d(tag, "login successed");
		mUserInfo = new UserInfo();

		mUserInfo.setUID(uid);
		mUserInfo.setUserName(userName);
		mUserInfo.setToken(token);

		// Same flow as an account switch, but the result goes to the login notifier.
		Connect.getInstance().login(activity, mUserInfo,
				QuickSDK.getInstance().getLoginNotifier());
	}

	/**
	 * Exception overload: it forwards getMessage, which can be null, whereas the String overload
	 * replaces null with an empty string.
	 */
	public void loginFailed(Throwable e) {
		Log.e(tag, "login failed");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier()
					.onFailed(e.getMessage(), "");
		}
	}

	public void loginFailed(String content) {
		Log.e(tag, "login failed content：" + content);
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			if (content == null) {
				content = "";
			}
			QuickSDK.getInstance().getLoginNotifier().onFailed(content, "");
		}
	}

	public void loginCanceled() {
		Log.d(tag, "login canceled");
		if (QuickSDK.getInstance().getLoginNotifier() != null) {
			QuickSDK.getInstance().getLoginNotifier().onCancel();
		}
	}

	public void logoutSuccessed() {
		Log.d(tag, "logout successed");
		// Cleared before the notifier runs, so a listener that calls getUserInfo in onSuccess
		// already sees null.
		mUserInfo = null;
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			QuickSDK.getInstance().getLogoutNotifier().onSuccess();
		}
	}

	public void logoutFailed(String content) {
		Log.e(tag, "logout failed content：" + content);
		if (QuickSDK.getInstance().getLogoutNotifier() != null) {
			if (content == null) {
				content = "";
			}
			QuickSDK.getInstance().getLogoutNotifier().onFailed(content, "");
		}
	}



	@Override
	public void login(final Activity activity) {
		try {
			// These notifiers are set on every login call. Each anonymous class captures activity
			// so the success paths can pass it on to Connect.
			BaseSDK.getInstance().setSwitchAccountNotifier(
					new SwitchAccountNotifier() {
						@Override
						public void onCancel() {
							switchAccountCanceled();
						}

						@Override
						public void onFailed(String content, String extra) {
							switchAccountFailed(content);
						}

						@Override
						public void onSuccess(
								UserInfo userInfo) {
							switchAccountSuccessed(activity,
									userInfo.getUID(), userInfo.getUserName(),
									userInfo.getToken());
						}
					});

			BaseSDK.getInstance().setLoginNotifier(new LoginNotifier() {

				@Override
				public void onCancel() {
					loginCanceled();
				}

				@Override
				public void onFailed(String content, String extra) {
					loginFailed(content);
				}

				@Override
				public void onSuccess(UserInfo userInfo) {
					loginSuccessed(activity, userInfo.getUID(),
							userInfo.getUserName(), userInfo.getToken());
				}

			});
			BaseSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

				@Override
				public void onFailed(String content, String extra) {
					logoutFailed(content);
				}

				@Override
				public void onSuccess() {
					logoutSuccessed();
				}

			});
			// The base login starts only after all three notifiers are set, so its callbacks find
			// them in place.
			User.getInstance().login(activity);
		}
		catch (Exception e) {
			// Any exception while setting notifiers or starting login is logged and reported under
			// the LOGIN node. It is then passed on as a login failure, with the stack trace as the
			// extra text.
			Log.e(tag, "=>login Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e,ExNode.LOGIN);
			if (QuickSDK.getInstance().getLoginNotifier() != null) {
				QuickSDK.getInstance().getLoginNotifier()
						.onFailed(e.getMessage(), Log.getStackTraceString(e));
			}
		}
	}

	@Override
	public void logout(Activity activity) {
		Log.d(tag, "logout");
		try {
			// The local user is cleared before the base logout runs, so it stays cleared even if
			// that call throws.
			mUserInfo = null;
			User.getInstance().logout(activity);
		} catch (Exception e) {
			Log.e(tag, "=>logout Exception");
			ExUtils.printThrowableInfo(e);
			ExCollector.reportError(e,ExNode.LOGOUT);
			if (QuickSDK.getInstance().getLogoutNotifier() != null) {
				QuickSDK.getInstance().getLogoutNotifier().onFailed("注销失败", e.toString());
			}
		}
	}

	@Override
	public UserInfo getUserInfo(Activity activity) {
		Log.d(tag, "getUserInfo");
		return mUserInfo;
	}

	@Override
	public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo,
			boolean isEnterGame) {
		Log.d(tag, "setGameRoleInfo");

		// The caller's object goes to CheckGameRoleInfo, while User gets a field-by-field copy, so
		// only the fields listed below reach the base SDK.
		CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

		GameRoleInfo data = new GameRoleInfo();
		data.setServerID(gameRoleInfo.getServerID());
		data.setServerName(gameRoleInfo.getServerName());
		data.setGameRoleName(gameRoleInfo.getGameRoleName());
		data.setGameRoleID(gameRoleInfo.getGameRoleID());
		data.setRoleCreateTime(gameRoleInfo.getRoleCreateTime());
		// The role level read from the caller is stored through setGameUserLevel in the copy.
		data.setGameUserLevel(gameRoleInfo.getGameRoleLevel());
		data.setVipLevel(gameRoleInfo.getVipLevel());
		data.setGameBalance(gameRoleInfo.getGameBalance());
		data.setPartyName(gameRoleInfo.getPartyName());
		User.getInstance().setGameRoleInfo(activity, data, isEnterGame);

	}

}
