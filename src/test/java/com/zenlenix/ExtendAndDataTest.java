/*
 * Tests the Extend functions, game-data uploads and the global network receiver from the game's
 * side. Game drives init and login as a game would and keeps what its callbacks receive in got.
 * Its first entry is the logged-in UserInfo, and later entries are the first argument of each
 * BaseCallBack success. Before each test, recordPlugins registers recorders on the extend and ad
 * plugin nodes, so extendCalls and adCalls hold every plugin call's arguments in order, and
 * extendArg picks one position across those calls. The static values helper, which
 * ErrorReportAndAdpTest also uses, reads several fields of one StandInServer request in the order
 * asked.
 */
package com.zenlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;

import com.fenrotec.QGManager;
import com.fenrotec.manager.DataManager;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.qkbase.ExtendAdapter;
import com.quicksdk.apiadapter.qkbase.SdkAdapter;
import com.quicksdk.apiadapter.qkbase.UserAdapter;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.LevelNode;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.notifier.InitNotifier;
import com.zenlenix.notifier.LoginNotifier;
import com.zenlenix.plugin.PluginManager;
import com.zenlenix.plugin.PluginNode;
import com.zenlenix.testing.SdkTestBase;
import com.zenlenix.utility.AppConfig;
import com.zenlenix.utility.DeviceInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import standin.StandInServer;

/** Extend functions, game data and the network receiver. */
public class ExtendAndDataTest extends SdkTestBase {
    /**
     * Each entry is the argument array one plugin call received, in call order. Index 1 holds the
     * function or plugin number given to Extend, and index 2 holds further arguments.
     */
    private final List<Object[]> extendCalls = new ArrayList<>();
    private final List<Object[]> adCalls = new ArrayList<>();

    /**
     * JUnit makes a new test instance per test, so each test registers its recorders into fresh
     * lists.
     */
    @Before
    public void recordPlugins() {
        PluginManager.getInstance().registerPlugin(PluginNode.AT_CALL_EXTEND_FUNCTION, extendCalls::add);
        PluginManager.getInstance().registerPlugin(PluginNode.CALL_AD, adCalls::add);
    }

    /** The game's notifiers and callback, keeping what they get. */
    static class Game implements InitNotifier, LoginNotifier, BaseCallBack {
        /**
         * Index 0 is the UserInfo from login, and later indexes are callback results, so tests
         * read answers from index 1 on, or clear the list first.
         */
        final List<Object> got = new ArrayList<>();
        private final Activity activity;

        Game(Activity activity) {
            this.activity = activity;
        }

        /** As the example game: init, whose notifier logs in; waits for the user. */
        Game login(String uid) throws Exception {
            // The name "player" + uid is what reports later send as user_name.
            QGManager.registerAccount(uid, "player" + uid);
            QuickSDK.getInstance().setInitNotifier(this).setLoginNotifier(this);
            SdkAdapter.getInstance().init(activity);
            // got stays empty until login succeeds, because init success (onSuccess()) starts the
            // login.
            waitUntil(() -> !got.isEmpty());
            return this;
        }

        public void onSuccess() {
            UserAdapter.getInstance().login(activity);
        }

        public void onSuccess(UserInfo userInfo) {
            got.add(userInfo);
        }

        /**
         * Only the first argument of a BaseCallBack success is kept; the rest are dropped.
         */
        public void onSuccess(Object... args) {
            got.add(args[0]);
        }

        public void onFailed(String message, String trace) {
        }

        public void onFailed(Object... args) {
        }

        public void onCancel() {
        }
    }

    private List<Object> extendArg(int index) {
        // Gives, for every recorded extend call, the argument at index; toList returns an
        // unmodifiable list.
        return extendCalls.stream().map(call -> call[index]).toList();
    }

    static List<String> values(StandInServer.Received r, String... keys) {
        // Reads the keys in the order given, so one list comparison checks several request fields.
        return Stream.of(keys).map(r::get).toList();
    }

    @Test
    public void realNameGivesTheUserToTheGameAndThePlugins() throws Exception {
        Game game = new Game(activity).login("20001");
        Extend.getInstance().callFunctionWithParamsCallBack(activity, FuncType.REAL_NAME_REGISTER, game);

        // The copy constructor keeps only the four named keys, so any other keys in the answer do
        // not affect the comparison. The expected answer has age "0", realName false and
        // resumeGame true.
        assertEquals("{\"uid\":\"20001\",\"age\":\"0\",\"realName\":false,\"resumeGame\":true}", new JSONObject(
                (JSONObject) game.got.get(1), new String[]{"uid", "age", "realName", "resumeGame"}).toString());
        UserInfo user = User.getInstance().getUserInfo();
        assertEquals(List.of("0", "false"), List.of(user.getAge(), user.getRealName()));
        // Three plugin calls: 105, then 10087, then 10086.
        assertEquals(List.of(105, 10087, 10086), extendArg(1));
        // The third call's argument array holds the very UserInfo instance the SDK keeps, not a
        // copy.
        assertSame(user, ((Object[]) extendCalls.get(2)[2])[0]);
    }

    @Test
    public void qkbaseRealNameWithAndWithoutCallback() throws Exception {
        Game game = new Game(activity).login("20002");
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(activity, 105, game);
        ExtendAdapter.getInstance().callFunction(activity, 105);

        JSONObject json = (JSONObject) game.got.get(1);
        // Two entries: the login user plus one answer. The call without a callback adds nothing to
        // got, and the answer's age is the number -1.
        assertEquals(List.of(2, "20002", -1), List.of(game.got.size(), json.get("uid"), json.get("age")));
        UserInfo user = UserAdapter.getInstance().getUserInfo(activity);
        // Through the qkbase adapter the stored user ends with realName "0" and age "-1", not the
        // "false" and "0" the Extend path gives.
        assertEquals(List.of("0", "-1"), List.of(user.getRealName(), user.getAge()));
        // Each of the two adapter calls reaches the plugins once, both with 10086.
        assertEquals(List.of(10086, 10086), extendArg(1));
        assertSame(user, ((Object[]) extendCalls.get(1)[2])[0]);
    }

    @Test
    public void realNameWithNoUserAnswersWithAnEmptyUid() throws Exception {
        Game game = new Game(activity).login("20004");
        UserAdapter.getInstance().logout(activity);
        game.got.clear();
        Extend.getInstance().callFunctionWithParamsCallBack(activity, FuncType.REAL_NAME_REGISTER, game);
        ExtendAdapter.getInstance().callFunctionWithParamsCallBack(activity, 105, game);

        // optString yields "" for an empty uid and also for a missing one, so both cases pass
        // here.
        assertEquals(List.of("", ""), game.got.stream().map(json -> ((JSONObject) json).optString("uid")).toList());
        // With no user, the plugins see 105 and 10087 but not 10086.
        assertEquals(List.of(105, 10087), extendArg(1));
    }

    @Test
    public void channelFunctionsAnswerFromQuickGame() throws Exception {
        Extend extend = Extend.getInstance();
        // Support is answered before any login; FuncType.SPLASH is the only one reported
        // unsupported.
        assertEquals(List.of(true, true, true, false), Stream.of(105, 0, 209, FuncType.SPLASH)
                .map(extend::isFunctionSupported).toList());
        Game game = new Game(activity).login("20003");
        assertEquals(List.of("qg10086", "0", "", "0", "0", "1"), Stream.of(0, 201, 203, 204, 205, 208)
                .map(f -> extend.callFunction(activity, f)).toList());
        assertTrue(QGManager.isFloatShown());
        assertEquals("{\"type\":\"0\",\"open_id\":-1,\"access_token\":-1}", extend.callFunction(activity, 202));
        // Each result is joined with QGManager's last launch, so "1tapTapUpdate" is the answer "1"
        // followed by the launch that call made.
        assertEquals(List.of("1tapTapUpdate", "1tapTapCom", "1userCenter"), Stream.of(206, 207, 209)
                .map(f -> extend.callFunction(activity, f) + QGManager.getLastLaunch()).toList());
        // With an empty parameter 208 launches the user center; with a value it opens a web view
        // named by that value.
        extend.callFunctionWithParams(activity, 208, "");
        assertEquals("userCenter", QGManager.getLastLaunch());
        extend.callFunctionWithParams(activity, 208, "20003");
        assertEquals("webView:20003", QGManager.getLastLaunch());

        game.got.clear();
        // After a fresh login through the adapter, 208 answers "0" where it answered "1" before.
        UserAdapter.getInstance().login(activity);
        waitUntil(() -> !game.got.isEmpty());
        assertEquals("0", extend.callFunction(activity, 208));
        // A String stored under "userInfo" where a user is read makes 208 answer "exception"
        // instead of throwing to the game.
        DataManager.getInstance().putData("userInfo", "not a user");
        assertEquals("exception", extend.callFunction(activity, 208));
    }

    @Test
    public void deviceIdIsKeptInThePreferencesAndReused() throws Exception {
        // a new run of the app makes a new DeviceInfo
        Field instance = DeviceInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clearing the DeviceInfo singleton makes the next getDeviceID build the id anew.
        instance.set(null, null);
        String id = Extend.getInstance().getDeviceID(activity);
        assertEquals(32, id.length());
        assertEquals(id, activity.getSharedPreferences("com_qk", 0).getString("device_id", ""));
        // After a second reset the id still equals the stored one, so it comes back from the
        // "com_qk" preferences.
        instance.set(null, null);
        assertEquals(id, Extend.getInstance().getDeviceID(activity));
    }

    @Test
    public void parentChannelTypeFallsBackToTheChannelType() {
        Extend extend = Extend.getInstance();
        // Without parent_channelcode the channel_type value is used; once parent_channelcode is
        // set, it wins.
        AppConfig.getInstance().addConfigValue("channel_type", "5");
        assertEquals(5, extend.getParentChannelType());
        AppConfig.getInstance().addConfigValue("parent_channelcode", "7");
        assertEquals(7, extend.getParentChannelType());
    }

    @Test
    public void pluginCallsReachTheirNodes() {
        Extend extend = Extend.getInstance();
        BaseCallBack callBack = new Game(activity);
        // Without a callback the plugin gets three arguments; with one, the callback sits at index
        // 3, making four. callPluginAD reaches the extend node too.
        extend.callPlugin(activity, 500, "a");
        extend.callPlugin(activity, 501, callBack, "b");
        extend.callPluginAD(activity, 502, callBack, "c");
        // callAD goes to the CALL_AD node instead: activity, number, position and callback at
        // indexes 0 to 3, and the varargs array at 4.
        extend.callAD(activity, 7, "top", callBack, "d");

        assertEquals(List.of(500, 501, 502), extendArg(1));
        // Varargs arrive as an Object[] at index 2, and their first element is the string given.
        assertEquals(List.of("a", "b", "c"), extendArg(2).stream().map(args -> ((Object[]) args)[0]).toList());
        assertEquals(List.of(3, 4, 4), extendCalls.stream().map(call -> call.length).toList());
        assertEquals(List.of(callBack, callBack), List.of(extendCalls.get(1)[3], extendCalls.get(2)[3]));
        Object[] ad = adCalls.get(0);
        assertEquals(List.of(activity, 7, "top", callBack), List.of(ad).subList(0, 4));
        assertEquals("d", ((Object[]) ad[4])[0]);
    }

    @Test
    public void extendPluginAndNodeReachTheServers() throws Exception {
        // Plugin 10088 with a callback field sends an init whose extraChannelId is that callback.
        Extend.getInstance().callPlugin(activity, 10088, "{\"callback\":\"cb9\"}");
        waitUntil(() -> server.last("/api/init") != null);
        assertEquals(List.of("cb9", "27384915"), values(server.last("/api/init"), "extraChannelId", "appId"));

        Extend.getInstance().callPlugin(activity, 1, new JSONObject().put("event_code", "e1").put("event_params", "p1"));
        waitUntil(() -> server.last("/api/behavior") != null);
        assertEquals(List.of("e1", "p1"), values(server.last("/api/behavior"), "eventCode", "eventParams"));

        Extend.getInstance().uploadNode(activity, "node1", "");
        waitUntil(() -> server.last("/msg/p") != null);
        // The node upload sends the same product code that the init sent as appId.
        assertEquals(List.of("node1", "27384915"), values(server.last("/msg/p"), "eventCode", "product_code"));
    }

    @Test
    public void gameDataReachesTheServerWithTheRole() throws Exception {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("s1");
        role.setGameRoleID("r1");
        role.setGameRoleName("hero");
        role.setPartyName("guild");
        // LevelNode.LEVEL_FAIL goes out as type "3".
        User.getInstance().gamescenario(activity, "u1", "n1", role, "forest", LevelNode.LEVEL_FAIL, "lost");
        waitUntil(() -> server.last("/api/gateway") != null);
        User.getInstance().chatfilter(activity, "u1", "n1", role, "hello");
        // Waits on the count, because last would already be set by the first request.
        waitUntil(() -> server.received("/api/gateway").size() == 2);

        assertEquals(List.of("gamescenario", "u1", "n1", "s1", "r1", "hero", "forest", "3", "lost"),
                values(server.received("/api/gateway").get(0), "action", "uid", "username", "serverID",
                        "gameRoleID", "gameRoleName", "sceneName", "type", "desc"));
        // The chat message is sent Base64-encoded: "hello" arrives as "aGVsbG8=".
        assertEquals(List.of("chatfilter", "u1", "r1", "guild", "aGVsbG8="), values(server.last("/api/gateway"),
                "action", "uid", "gameRoleID", "partyName", "message"));
    }

    private static int netTypeAfter(Application app, int type, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow ConnectivityManager reports a network of the given type (subtype 0,
        // available), connected or disconnected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(connected ? DetailedState.CONNECTED
                : DetailedState.DISCONNECTED, type, 0, true, connected));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the paused main looper, so it is idled before the net type
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Expected results: WiFi gives 1, mobile gives 2, disconnected gives 0.
        return AppConfig.getInstance().getNetType();
    }

    @Test
    public void networkReceiverUpdatesTheNetTypeAndIsReleasedOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // Registering twice must leave a single receiver, and unregistering twice must not throw.
        Sdk.getInstance().registerGlobalReceiver(app);
        Sdk.getInstance().registerGlobalReceiver(app);
        assertEquals(1, netTypeAfter(app, ConnectivityManager.TYPE_WIFI, true));
        assertEquals(2, netTypeAfter(app, ConnectivityManager.TYPE_MOBILE, true));
        assertEquals(0, netTypeAfter(app, ConnectivityManager.TYPE_MOBILE, false));

        Sdk.getInstance().unregisterGlobalReceiver();
        Sdk.getInstance().unregisterGlobalReceiver();
        // a second receiver left registered would still change it
        assertEquals(0, netTypeAfter(app, ConnectivityManager.TYPE_WIFI, true));
    }
}
