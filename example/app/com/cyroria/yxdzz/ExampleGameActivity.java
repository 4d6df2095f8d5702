/*
 * Drives a full client session against the SDK by chaining each notifier's success callback into
 * the next adapter call, so only init is called directly and every later step happens inside a
 * callback. The order is init, then login, then role upload and payment, then logout, then exit,
 * then finish(). The chain stops at any failure or cancel callback that only prints. One exception
 * is payment failure, which still logs out so the run reaches exit. All five notifiers are
 * registered on the shared QuickSDK instance before init is called, so no callback can fire before
 * its handler exists.
 */
package com.cyroria.yxdzz;

import android.app.Activity;
import android.os.Bundle;

import com.fenrotec.QGManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.qkbase.PayAdapter;
import com.quicksdk.apiadapter.qkbase.SdkAdapter;
import com.quicksdk.apiadapter.qkbase.UserAdapter;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.OrderInfo;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.notifier.ExitNotifier;
import com.zenlenix.notifier.InitNotifier;
import com.zenlenix.notifier.LoginNotifier;
import com.zenlenix.notifier.LogoutNotifier;
import com.zenlenix.notifier.PayNotifier;

/**
 * Example game (not part of the SDK): the game's part only. It registers an account with the
 * QuickGame stand-in, sets its notifiers on QuickSDK and calls the qkbase adapters in order:
 * init, login, setGameRoleInfo, pay, logout, exit, printing each notifier's result.
 */
public class ExampleGameActivity extends Activity {

    private static void print(String line) {
        System.out.println("[example] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anonymous notifier classes cannot use "this" to mean the activity, so they capture this
        // final local instead.
        final Activity activity = this;
        // Registers the account before any SDK call so that the login step below has a known uid
        // and user name to return.
        QGManager.registerAccount("10001", "player10001");

        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                print("init onSuccess");
                // Login starts only after init reports success. If init fails, the chain ends at
                // the onFailed print.
                UserAdapter.getInstance().login(activity);
            }

            @Override
            public void onFailed(String message, String trace) {
                print("init onFailed: " + message);
            }
        });
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                print("login onSuccess: uid=" + userInfo.getUID() + ", userName=" + userInfo.getUserName());
                GameRoleInfo roleInfo = new GameRoleInfo();
                roleInfo.setServerID("1");
                roleInfo.setServerName("S1");
                roleInfo.setGameRoleID("r1");
                roleInfo.setGameRoleName("hero");
                roleInfo.setGameUserLevel("2");
                // The role is uploaded before payment because the pay call below passes the same
                // roleInfo object.
                UserAdapter.getInstance().setGameRoleInfo(activity, roleInfo, true);
                print("setGameRoleInfo: hero");
                OrderInfo orderInfo = new OrderInfo();
                // The current time in milliseconds gives each run a distinct game order id, for
                // example "cp" followed by a 13-digit timestamp.
                orderInfo.setCpOrderID("cp" + System.currentTimeMillis());
                orderInfo.setGoodsID("gold60");
                orderInfo.setGoodsName("gold");
                orderInfo.setCount(60);
                orderInfo.setAmount(6);
                // The order id is passed twice: once as its own argument and once inside
                // orderInfo. The extras argument is an empty string.
                PayAdapter.getInstance().pay(activity, orderInfo.getCpOrderID(), "", orderInfo, roleInfo);
            }

            @Override
            public void onFailed(String message, String trace) {
                print("login onFailed: " + message);
            }

            @Override
            public void onCancel() {
                print("login onCancel");
            }
        });
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String sdkOrderId, String cpOrderId, String extrasParams) {
                print("pay onSuccess: " + sdkOrderId + " " + cpOrderId);
                // Payment success and payment failure both move on to logout, so either result
                // still reaches exit.
                UserAdapter.getInstance().logout(activity);
            }

            @Override
            public void onFailed(String cpOrderId, String message, String trace) {
                print("pay onFailed: " + cpOrderId + " " + message);
                UserAdapter.getInstance().logout(activity);
            }

            @Override
            public void onCancel(String cpOrderId) {
                // A cancelled payment only prints and does not log out, so the run never reaches
                // exit or finish().
                print("pay onCancel: " + cpOrderId);
            }
        });
        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {
            @Override
            public void onSuccess() {
                print("logout onSuccess");
                SdkAdapter.getInstance().exit(activity);
            }

            @Override
            public void onFailed(String message, String trace) {
                print("logout onFailed: " + message);
            }
        });
        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                print("exit onSuccess");
                // finish() ends the chain. A runner can poll isFinishing() to detect that the
                // whole sequence has completed.
                finish();
            }

            @Override
            public void onFailed(String message, String trace) {
                print("exit onFailed: " + message);
            }
        });

        // Init is called last so that all five notifiers are already set when its result arrives.
        SdkAdapter.getInstance().init(this);
    }
}
