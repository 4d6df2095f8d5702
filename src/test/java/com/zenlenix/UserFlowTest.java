/*
 * Tests the user lifecycle as a game drives it through the qkbase SdkAdapter and UserAdapter:
 * init, login with a server check, switch account, logout and exit. The game notifiers set on
 * QuickSDK append labels to events, so the assertions compare exact ordered sequences. QGManager
 * supplies the account: registerAccount before login decides who signs in, and its token is what
 * the server receives at the login-check path. Answers travel from worker threads to the main
 * thread, so waitUntil runs the looper until the expected event appears. AppConfig is a shared
 * singleton, so each value a test changes is put back in a finally block.
 */
package com.zenlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.qkbase.SdkAdapter;
import com.quicksdk.apiadapter.qkbase.UserAdapter;
import com.sylaro.adplus.logic.NetworkReceiver;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.notifier.ExitNotifier;
import com.zenlenix.notifier.InitNotifier;
import com.zenlenix.notifier.LoginNotifier;
import com.zenlenix.notifier.LogoutNotifier;
import com.zenlenix.notifier.SwitchAccountNotifier;
import com.zenlenix.receiver.ConnectivityReceiver;
import com.zenlenix.testing.SdkTestBase;
import com.zenlenix.utility.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Init, login and switch account, logout, exit, from the game's calls on the qkbase adapters. */
public class UserFlowTest extends SdkTestBase {
    /**
     * This is the path where the server receives each login check, which carries the uid,
     * user_name and token fields.
     */
    private static final String CHECK = "/v2/users/checkLogin";
    private final List<String> events = new ArrayList<>();

    /**
     * Runs before every test and sets all five game notifiers through chained setters on QuickSDK.
     */
    @Before
    public void setGameNotifiers() {
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { events.add("init"); }
            public void onFailed(String message, String trace) { events.add("init failed: " + message); }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo user) { events.add("login " + user.getUID()); }
            public void onFailed(String message, String trace) { events.add("login failed: " + message); }
            public void onCancel() { events.add("login canceled"); }
        }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
            public void onSuccess(UserInfo user) { events.add("switch " + user.getUID()); }
            public void onFailed(String message, String trace) { events.add("switch failed: " + message); }
            public void onCancel() { events.add("switch canceled"); }
        }).setLogoutNotifier(new LogoutNotifier() {
            public void onSuccess() { events.add("logout"); }
            public void onFailed(String message, String trace) { events.add("logout failed: " + message); }
        }).setExitNotifier(new ExitNotifier() {
            public void onSuccess() { events.add("exit"); }
            public void onFailed(String message, String trace) { events.add("exit failed: " + message); }
        });
    }

    /**
     * Waits only for the first event, which is "init" or an "init failed" message.
     */
    private void init() throws Exception {
        SdkAdapter.getInstance().init(activity);
        waitUntil(() -> !events.isEmpty());
    }

    /**
     * Registers the account before login, so QGManager has someone to sign in. It waits for this
     * uid's login event, so a failed login ends with the "timed out" assertion.
     */
    private void login() throws Exception {
        QGManager.registerAccount("10001", "player10001");
        UserAdapter.getInstance().login(activity);
        waitUntil(() -> events.contains("login 10001"));
    }

    /**
     * Lists the classes of the receivers registered on the application for the connectivity
     * broadcast. Exit must remove both SDK receivers from it.
     */
    private static List<Class<?>> receivers() {
        List<Class<?>> list = new ArrayList<>();
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))) {
            list.add(receiver.getClass());
        }
        return list;
    }

    @Test
    public void initReachesTheGameStoresTheOaidAndStartsQuickADPlus() throws Exception {
        AppConfig.getInstance().addConfigValue("channel_oaid", "unset");
        init();
        assertEquals(List.of("init"), events);
        // Init copies QGManager's oaid into AppConfig.
        assertEquals(QGManager.getOaid(), AppConfig.getInstance().getOaid());
        // The ad requests are sent in the background, so the test waits for /api/activation before
        // reading /api/init.
        waitUntil(() -> server.last("/api/activation") != null);
        assertEquals("27384915", server.last("/api/init").get("appId"));
    }

    @Test
    public void serverListFromTheConfiguredUrlComesFirst() throws Exception {
        // Starts a second server with the same product key. The first server's list points at it,
        // and the login check must reach only this second server.
        StandInServer listed = StandInServer.start(AppConfig.getInstance().getProductKey());
        server.setServerList(listed.url());
        // The list URL is the first server itself, so it answers the request for the list file.
        AppConfig.getInstance().addConfigValue("server_ip_config_url", server.url());
        try {
            init();
            waitUntil(() -> server.last("/27384915-1.html") != null);
            // The request is logged before its answer is read, so this short pause lets the list
            // be applied before login.
            Thread.sleep(200); // the list is read after the answer arrives
            login();
            assertEquals("10001", listed.last(CHECK).get("uid"));
            assertTrue(server.received(CHECK).isEmpty());
        } finally {
            // Clears the list URL and stops the extra server even if an assertion fails.
            AppConfig.getInstance().addConfigValue("server_ip_config_url", "");
            listed.stop();
        }
    }

    @Test
    public void initRefusedByQuickGameReachesOnFailed() throws Exception {
        // With an empty channel_app_id, QGManager.init fails with "app id is empty". The value is
        // restored before the assertion so that a failure cannot leave it set.
        AppConfig.getInstance().addConfigValue("channel_app_id", "");
        try {
            init();
        } finally {
            AppConfig.getInstance().addConfigValue("channel_app_id", "qg10086");
        }
        assertEquals(List.of("init failed: app id is empty"), events);
    }

    @Test
    public void loginIsCheckedByTheServerAndReachesTheGameAndQuickADPlus() throws Exception {
        init();
        login();
        StandInServer.Received check = server.last(CHECK);
        assertEquals("10001", check.get("uid"));
        assertEquals("player10001", check.get("user_name"));
        // The token checked is the one QGManager generated at sign-in.
        assertEquals(QGManager.getLoginToken(), check.get("token"));
        assertTrue(User.getInstance().isLogin(activity));
        // With the loginType used by the other tests, the float ball stays hidden after login.
        assertFalse(QGManager.isFloatShown());
        waitUntil(() -> server.last("/api/login") != null);
        assertEquals("10001", server.last("/api/login").get("uid"));
        assertEquals(List.of("init", "login 10001"), events);
    }

    @Test
    public void silentLoginShowsTheFloatBall() throws Exception {
        // loginType "0" takes the silent-login path, which shows the float ball on the right.
        AppConfig.getInstance().addConfigValue("loginType", "0");
        try {
            init();
            login();
        } finally {
            AppConfig.getInstance().addConfigValue("loginType", "1");
        }
        assertTrue(QGManager.isFloatShown());
        assertFalse(QGManager.isFloatLeft());
    }

    @Test
    public void refusedLoginsReachOnFailed() throws Exception {
        init();
        // With no account registered, QGManager fails at once, so the failure is already the
        // second event with no waiting.
        UserAdapter.getInstance().login(activity); // no account registered with QuickGame
        assertEquals("login failed: no account to sign in", events.get(1));

        // a uid and token that QuickGame never issued: refused by the server's login check
        UserAdapter.getInstance().loginSuccessed(activity, "30920", "forger", "tok-forged-77");
        waitUntil(() -> events.size() == 3);
        assertEquals("login failed: uid or token not signed in", events.get(2));
        assertFalse(User.getInstance().isLogin(activity));
    }

    @Test
    public void closedServerShowsItsMessageAndCallsNobody() {
        QGManager.registerAccount("10001", "player10001");
        // With close_server set to "1", login stops before the channel: only a toast with the
        // close message appears. No sign-in, no check request and no notifier follow, and init is
        // not needed for this.
        AppConfig.getInstance().addConfigValue("close_server", "1");
        try {
            UserAdapter.getInstance().login(activity);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            AppConfig.getInstance().addConfigValue("close_server", "0");
        }
        assertEquals(AppConfig.getInstance().getCloseServerMsg(), ShadowToast.getTextOfLatestToast());
        assertEquals("", QGManager.getUID());
        assertTrue(server.received(CHECK).isEmpty());
        assertTrue(events.isEmpty());
    }

    @Test
    public void channelSwitchAccountReachesTheGame() throws Exception {
        init();
        login();
        // Clears init and login so that only the switch events are compared.
        events.clear();
        com.zenlenix.apiadapter.quickgame.UserAdapter channel = com.zenlenix.apiadapter.quickgame.UserAdapter.getInstance();
        // the player signs in to another QuickGame account, which the channel hands on as a switch
        QGManager.registerAccount("10002", "player10002");
        // QGManager signs in the newly registered account, and the callback hands it to the
        // channel adapter as a switch. The server then checks the new token.
        QGManager.login(activity, new QGCallBack() {
            public void onSuccess() {
                channel.switchAccountSuccessed(activity, QGManager.getUID(), QGManager.getUserName(), QGManager.getLoginToken());
            }
            public void onFailed(String msg) { }
        });
        waitUntil(() -> !events.isEmpty());
        assertEquals(QGManager.getLoginToken(), server.last(CHECK).get("token"));
        assertEquals("10002", User.getInstance().getUserInfo().getUID());

        // A failed or canceled switch is passed straight on to SwitchAccountNotifier, after the
        // success.
        channel.switchAccountFailed("denied");
        channel.switchAccountCanceled();
        assertEquals(List.of("switch 10002", "switch failed: denied", "switch canceled"), events);
    }

    @Test
    public void logoutSignsOutOfQuickGameAndHidesTheFloatBall() throws Exception {
        init();
        login();
        // Shows the float ball first, so the assertion proves that logout hides it.
        QGManager.showFloat(false);
        UserAdapter.getInstance().logout(activity);
        assertEquals(List.of("init", "login 10001", "logout"), events);
        assertFalse(User.getInstance().isLogin(activity));
        assertEquals("", QGManager.getUID());
        assertFalse(QGManager.isFloatShown());
    }

    @Test
    public void exitReleasesTheReceiversAndReachesTheGame() throws Exception {
        init();
        // Registers the connectivity receiver and the network receiver that exit must release.
        Sdk.getInstance().registerGlobalReceiver(activity);
        assertTrue(receivers().contains(ConnectivityReceiver.class));
        assertTrue(receivers().contains(NetworkReceiver.class));

        // Exit unregisters both receivers, reports "exit" to the game, and leaves
        // isSDKShowExitDialog reading true.
        SdkAdapter.getInstance().exit(activity);
        assertEquals(List.of("init", "exit"), events);
        assertFalse(receivers().contains(ConnectivityReceiver.class));
        assertFalse(receivers().contains(NetworkReceiver.class));
        assertTrue(Sdk.getInstance().isSDKShowExitDialog());
    }
}
