/*
 * Tests role info, pay and the activity lifecycle through the qkbase adapters, as the game calls
 * them, against StandInServer and QGManager. start registers notifiers that turn each result into
 * a string in events, runs init and, when asked, login. pay waits for any new event, so pay tests
 * read the last entry of events as the outcome. record keeps the latest argument array each chosen
 * plugin node receives in pluginArgs. role and order build the fixed values the assertions compare
 * with, and role varies only the level.
 */
package com.zenlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenrotec.QGManager;
import com.fenrotec.entity.QGRoleInfo;
import com.qk.plugin.qkadplus.ParamsUtils;
import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.qkbase.ActivityAdapter;
import com.quicksdk.apiadapter.qkbase.PayAdapter;
import com.quicksdk.apiadapter.qkbase.SdkAdapter;
import com.quicksdk.apiadapter.qkbase.UserAdapter;
import com.zenlenix.apiadapter.channel.check.LimitAlertDialogLayout;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.OrderInfo;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.ex.ExCollector;
import com.zenlenix.ex.ExNode;
import com.zenlenix.notifier.InitNotifier;
import com.zenlenix.notifier.LoginNotifier;
import com.zenlenix.notifier.PayNotifier;
import com.zenlenix.plugin.PluginManager;
import com.zenlenix.plugin.PluginNode;
import com.zenlenix.testing.SdkTestBase;
import com.zenlenix.utility.AppConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/** Role info, pay and lifecycle, from the game's calls on the qkbase adapters. */
public class PayRoleLifecycleTest extends SdkTestBase {
    /**
     * Notifier results as text, in arrival order, such as "init", "login 10001", "paid sdk cp" or
     * "payFailed cp message code".
     */
    private final List<String> events = new ArrayList<>();
    /**
     * put overwrites, so only the most recent call of each node is kept.
     */
    private final Map<PluginNode, Object[]> pluginArgs = new EnumMap<>(PluginNode.class);

    /** The game's part: its notifiers on QuickSDK, init, then login when login is true. */
    private void start(boolean login) throws Exception {
        // Login waits for this account, so every logged-in test runs as user 10001.
        QGManager.registerAccount("10001", "player10001");
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            public void onSuccess() { events.add("init"); }
            public void onFailed(String message, String trace) { }
        }).setLoginNotifier(new LoginNotifier() {
            public void onSuccess(UserInfo user) { events.add("login " + user.getUID()); }
            public void onFailed(String message, String trace) { }
            public void onCancel() { }
        }).setPayNotifier(new PayNotifier() {
            public void onSuccess(String sdkOrderId, String cpOrderId, String extras) {
                events.add("paid " + sdkOrderId + " " + cpOrderId);
            }
            public void onFailed(String cpOrderId, String message, String code) {
                // An empty code leaves a trailing space, as in "payFailed cp1 unpaid ".
                events.add("payFailed " + cpOrderId + " " + message + " " + code);
            }
            public void onCancel(String cpOrderId) { }
        });
        SdkAdapter.getInstance().init(activity);
        waitUntil(() -> events.contains("init"));
        if (login) {
            UserAdapter.getInstance().login(activity);
            // Waits for both the SDK's logged-in state and the notifier, so neither is asserted
            // too early.
            waitUntil(() -> User.getInstance().isLogin(activity) && events.contains("login 10001"));
        }
    }

    private void record(PluginNode... nodes) {
        for (PluginNode node : nodes) {
            PluginManager.getInstance().registerPlugin(node, args -> pluginArgs.put(node, args));
        }
    }

    private static GameRoleInfo role(String level) {
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        role.setServerName("S1");
        role.setGameRoleID("r1");
        role.setGameRoleName("hero");
        role.setGameUserLevel(level);
        return role;
    }

    private static OrderInfo order(String cpOrderId, String goodsId, int count, double amount) {
        OrderInfo order = new OrderInfo();
        order.setCpOrderID(cpOrderId);
        order.setGoodsID(goodsId);
        order.setGoodsName("gold");
        order.setCount(count);
        order.setAmount(amount);
        return order;
    }

    private void pay(OrderInfo order) throws Exception {
        // The count before the call lets the wait end on any new event, success or failure. The
        // role passed has level "2".
        int before = events.size();
        PayAdapter.getInstance().pay(activity, order.getCpOrderID(), "", order, role("2"));
        waitUntil(() -> events.size() > before);
    }

    /** SetGameRolePlugin posts with a 500 ms delay. */
    private static void passRoleDelay() {
        // Advances the paused main looper by 500 ms and runs the tasks due by then, including the
        // delayed role post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String texts(View view) {
        // Collects the text of every TextView, buttons included, depth first, each followed by
        // "|".
        String texts = view instanceof TextView ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }

    @Test
    public void roleInfoReachesServerQuickGameTrackingAndErrorReports() throws Exception {
        start(true);
        // isTwoLevelActive is a static flag, so the finally block resets it for later tests.
        ParamsUtils.isTwoLevelActive = "true";
        try {
            UserAdapter.getInstance().setGameRoleInfo(activity, role("2"), true);
            waitUntil(() -> server.last("/api/gateway") != null);
            assertEquals("role", server.last("/api/gateway").get("action"));
            assertEquals("hero", server.last("/api/gateway").get("gameRoleName"));
            assertEquals("hero", QGManager.getLastRoleInfo().getRoleName());
            passRoleDelay();
            // After the delay, level 2 reaches tracking as updateRole and as an activation
            // carrying roleId r1.
            waitUntil(() -> server.last("/api/updateRole") != null && server.received("/api/activation").stream()
                    .anyMatch(r -> "r1".equals(r.get("roleId"))));
            assertEquals("hero", server.last("/api/updateRole").get("roleName"));

            ExCollector.reportError(new Exception(), ExNode.GAME);
            waitUntil(() -> server.last("/v2/users/postCrashData") != null);
            assertEquals("hero", server.last("/v2/users/postCrashData").get("roleName"));

            // level 1: tracked, not activated; stopDataCount 1: the role goes to v1 instead of the gateway
            AppConfig.getInstance().addConfigValue("stopDataCount", "1");
            // Clears earlier requests so the null checks below only see this second role's
            // requests.
            server.clearReceived();
            UserAdapter.getInstance().setGameRoleInfo(activity, role("1"), false);
            passRoleDelay();
            waitUntil(() -> server.last("/v1/users/updateGameRoleInfo") != null && server.last("/api/updateRole") != null);
            assertEquals("hero", server.last("/v1/users/updateGameRoleInfo").get("gameRoleName"));
            assertNull(server.last("/api/gateway"));
            // An absence cannot be waited for, so the test sleeps briefly and gives a late
            // activation time to arrive before asserting none.
            Thread.sleep(300);
            assertNull(server.last("/api/activation"));
        } finally {
            ParamsUtils.isTwoLevelActive = "false";
        }
    }

    @Test
    public void notLoggedInRoleAndPaySendNothingToTheServer() throws Exception {
        start(false);
        GameRoleInfo role = new GameRoleInfo();
        role.setGameRoleName("hero");
        UserAdapter.getInstance().setGameRoleInfo(activity, role, true);
        QGRoleInfo q = QGManager.getLastRoleInfo();
        // Only the name was set. The other QuickGame role fields arrive filled: ids "0", server
        // name and party "default", level "1", vip and balance "0".
        assertEquals("0 default 0 hero 1 0 0 default", String.join(" ", q.getServerId(), q.getServerName(),
                q.getRoleId(), q.getRoleName(), q.getRoleLevel(), q.getVipLevel(), q.getBalance(), q.getPartyName()));
        passRoleDelay();
        waitUntil(() -> server.last("/api/updateRole") != null);
        // Without login the role still reaches tracking, but neither the gateway nor v1.
        assertNull(server.last("/api/gateway"));
        assertNull(server.last("/v1/users/updateGameRoleInfo"));

        pay(order("cp1", "gold60", 1, 6));
        // Pay fails at once with the not-logged-in message and an empty code, and no order request
        // is made.
        assertEquals("payFailed cp1 用户未登录 ", events.get(events.size() - 1));
        assertNull(server.last("/v1/order/orderpay"));
    }

    @Test
    public void payMapsTheOrderPaysOnQuickGameAndReportsThePaidOrder() throws Exception {
        start(true);
        String mapped = Base64.encodeToString("gold60".getBytes(), Base64.NO_WRAP);
        // Goods ids are looked up in the config under their Base64 form, and the value is the
        // Base64 of the id sent instead.
        AppConfig.getInstance().addConfigValue(mapped, Base64.encodeToString("qg_gold60".getBytes(), Base64.NO_WRAP));
        AppConfig.getInstance().addConfigValue("trade_percent", "0.5");
        record(PluginNode.BEFORE_PAY, PluginNode.BEFOER_CHANNEL_PAY);
        server.markPaid("cp1");
        pay(order("cp1", "gold60", 3, 10));
        JSONObject sent = server.last("/v1/order/orderpay").json;
        assertEquals("qg_gold60", sent.getString("goods_id"));
        assertEquals("3gold", sent.getString("goods_desc"));
        // Unit price is amount over count: 10 / 3 = 3.333…, sent as 3.33. goods_desc is count plus
        // name, "3gold".
        assertEquals(3.33, sent.getDouble("price"), 0);
        assertEquals("cp1", ((OrderInfo) pluginArgs.get(PluginNode.BEFORE_PAY)[1]).getCpOrderID());
        assertEquals("10001", ((UserInfo) pluginArgs.get(PluginNode.BEFORE_PAY)[3]).getUID());
        Object[] channelPay = pluginArgs.get(PluginNode.BEFOER_CHANNEL_PAY);
        assertEquals("10001", ((UserInfo) channelPay[1]).getUID());
        assertEquals("cp1", channelPay[5]);
        // QuickGame gets the amount times trade_percent: 10 × 0.5 = 5.0.
        assertEquals("5.0", QGManager.getLastOrderInfo().getAmount());
        assertTrue(Payment.getInstance().paymentActive);
        // QGManager's pay result stays unpaid here, so the game gets "unpaid" with an empty code,
        // while paymentActive stays true.
        assertEquals("payFailed cp1 unpaid ", events.get(events.size() - 1));
        waitUntil(() -> server.last("/api/pay") != null);
        // Tracking gets the same order id that the channel-pay plugin saw at index 4.
        assertEquals(channelPay[4], server.last("/api/pay").get("uniqueOrder"));

        // unmapped goods id stays, unit price never under 1; QuickGame pays: onSuccess with the game's ids
        QGManager.setPayResult(true);
        pay(order("cp2", "gem", 10, 6));
        sent = server.last("/v1/order/orderpay").json;
        assertEquals("gem", sent.getString("goods_id"));
        // 6 / 10 = 0.6 per unit is raised to 1.
        assertEquals(1, sent.getDouble("price"), 0);
        assertEquals("paid cp2 cp2", events.get(events.size() - 1));
    }

    @Test
    public void payRefusedByServerShowsLimitDialogOrToastAndFails() throws Exception {
        start(true);
        server.fail("/v1/order/orderpay", 80001, "limit reached");
        pay(order("cp1", "gold60", 1, 6));
        assertEquals("payFailed cp1 limit reached ", events.get(events.size() - 1));
        // The dialog's content frame holds the SDK's layout as its first child.
        View layout = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(layout instanceof LimitAlertDialogLayout);
        assertTrue(texts(layout).contains("limit reached|"));
        ((LimitAlertDialogLayout) layout).hideExitButton();
        assertEquals(View.GONE, ((LimitAlertDialogLayout) layout).getRightBtn().getVisibility());

        // Code 80000 fails the pay with a toast of the message instead of the limit dialog.
        server.fail("/v1/order/orderpay", 80000, "busy");
        pay(order("cp2", "gold60", 1, 6));
        assertEquals("payFailed cp2 busy ", events.get(events.size() - 1));
        assertEquals("busy", ShadowToast.getTextOfLatestToast());
        // Neither refused order reaches QGManager.
        assertNull(QGManager.getLastOrderInfo());
    }

    @Test
    public void quickGamePayUserIsNotSentToChannelPay() throws Exception {
        // Added before start so the login check reply carries isQGPay true.
        server.addData("/v2/users/checkLogin", "isQGPay", true);
        start(true);
        Payment.getInstance().paymentActive = false;
        record(PluginNode.BEFOER_CHANNEL_PAY);
        PayAdapter.getInstance().pay(activity, "cp1", "", order("cp1", "gold60", 1, 6), role("2"));
        waitUntil(() -> pluginArgs.containsKey(PluginNode.BEFOER_CHANNEL_PAY)
                && "switchToQkGamePay".equals(pluginArgs.get(PluginNode.BEFOER_CHANNEL_PAY)[1]));
        assertNull(QGManager.getLastOrderInfo());
        assertFalse(Payment.getInstance().paymentActive);
    }

    @Test
    public void activityCallsReachThePluginsOfTheirNodeAndRestartClearsThePayFlag() throws Exception {
        // EnumSet.range takes every node from ON_CREATE to ON_ACTIVITY_RESULT in declaration
        // order, so each adapter call below must reach a recorded node.
        EnumSet<PluginNode> nodes = EnumSet.range(PluginNode.ON_CREATE, PluginNode.ON_ACTIVITY_RESULT);
        record(nodes.toArray(new PluginNode[0]));
        Payment.getInstance().paymentActive = true;
        ActivityAdapter adapter = ActivityAdapter.getInstance();
        adapter.onCreate(activity);
        adapter.onStart(activity);
        adapter.onResume(activity);
        adapter.onPause(activity);
        adapter.onStop(activity);
        adapter.onRestart(activity);
        adapter.onNewIntent(new Intent());
        adapter.onActivityResult(activity, 1, 0, null);
        adapter.onDestroy(activity);
        for (PluginNode node : nodes) {
            assertNotNull(node.name(), pluginArgs.get(node));
            // assertSame checks identity: every node's first argument is the activity itself,
            // except ON_NEW_INTENT, which gets "".
            assertSame(node.name(), node == PluginNode.ON_NEW_INTENT ? "" : activity, pluginArgs.get(node)[0]);
        }
        assertFalse(Payment.getInstance().paymentActive);

        // the activity is created again in the same process: resources are still found
        adapter.onCreate(activity);
        int layout = activity.getResources().getIdentifier("qk_dialog", "layout", activity.getPackageName());
        // Both ActivityAdapters must find the layout id that the activity's own resources give.
        assertEquals(List.of(layout, layout), List.of(ActivityAdapter.getResId("qk_dialog", "layout"),
                com.zenlenix.apiadapter.quickgame.ActivityAdapter.getResId("qk_dialog", "layout")));
    }

    @Test
    public void floatBallShownOnResumeOnlyWhenLoggedInAndHiddenOnPause() throws Exception {
        // Without login, resuming does not show the float ball.
        ActivityAdapter.getInstance().onResume(activity);
        assertFalse(QGManager.isFloatShown());

        start(true);
        ActivityAdapter.getInstance().onResume(activity);
        assertTrue(QGManager.isFloatShown());
        // The ball defaults to the right side; floatLeft "1" moves it left on the next resume.
        assertFalse(QGManager.isFloatLeft());
        ActivityAdapter.getInstance().onPause(activity);
        assertFalse(QGManager.isFloatShown());
        AppConfig.getInstance().addConfigValue("floatLeft", "1");
        ActivityAdapter.getInstance().onResume(activity);
        assertTrue(QGManager.isFloatLeft());
    }
}
