/*
 * Checks that exceptions, whether thrown or reported through ExCollector, become uploads to
 * StandInServer, and that ADP tracking calls send their fields. Tests that expect user and role
 * fields first log in through ExtendAndDataTest.Game and set a role with loginWithRole. They then
 * wait with waitUntil for requests and read fields through ExtendAndDataTest.values. ExCollector
 * keeps static state across tests (context, uploadIndex, pendingLogs, uploading), which tests read
 * or overwrite by reflection through exField. The @After method drains that queue and reinstalls
 * ExHandler as the default handler, so each test starts from the same point.
 */
package com.zenlenix;

import static com.zenlenix.ExtendAndDataTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.quicksdk.apiadapter.qkbase.UserAdapter;
import com.sylaro.adplus.ADP;
import com.sylaro.adplus.logic.NetworkReceiver;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.ex.ExCollector;
import com.zenlenix.ex.ExHandler;
import com.zenlenix.ex.ExNode;
import com.zenlenix.testing.SdkTestBase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import standin.StandInServer;

/** Error reports and QuickADPlus. */
public class ErrorReportAndAdpTest extends SdkTestBase {
    /**
     * Runs after every test. uploadIndex equal to the size of pendingLogs means the queue has been
     * walked to its end, so no answer arrives after this test has finished.
     */
    @After
    public void settleErrorReports() throws Exception {
        // ExCollector's queue lives on: let its upload answers reach the main thread before the server stops
        waitUntil(() -> (int) exField("uploadIndex").get(null) == ((List<?>) exField("pendingLogs").get(null)).size());
        // a process creates the Application once: the next test's one installs QGCrashHandler on BaseLib's again
        Thread.setDefaultUncaughtExceptionHandler(ExHandler.getInstance(activity));
    }

    /**
     * Opens a private static field of ExCollector; callers pass null to get and set because the
     * fields are static. A wrong name throws NoSuchFieldException and fails the test.
     */
    private static Field exField(String name) throws Exception {
        Field field = ExCollector.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** The game logs in as the example does (ExtendAndDataTest.Game) and sets its role. */
    private void loginWithRole(String uid) throws Exception {
        // Init and login go through the example game, so the account is registered as "player" +
        // uid and the SDK holds a logged-in user before the role is set.
        new ExtendAndDataTest.Game(activity).login(uid);
        GameRoleInfo role = new GameRoleInfo();
        role.setServerID("1");
        // Role id and name carry the uid, so an assertion such as "hero30001" ties a report to the
        // test that made it.
        role.setGameRoleID("r" + uid);
        role.setGameRoleName("hero" + uid);
        UserAdapter.getInstance().setGameRoleInfo(activity, role, false);
    }

    private static String trace(StandInServer.Received log) {
        // The trace field arrives Base64-encoded; it is decoded here so tests can match it against
        // the exception's text.
        return new String(Base64.getDecoder().decode(log.get("eTrace")));
    }

    /**
     * A crash on a background thread must reach both crash endpoints; the test waits for both but
     * does not check their order.
     */
    @Test
    public void uncaughtExceptionGoesToQuickGameThenToBaseLib() throws Exception {
        loginWithRole("30001");
        // Nothing catches this throw, so it reaches the thread's default uncaught handler, which
        // the @After method sets to ExHandler.
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom" + "x".repeat(4000));
        });
        thread.start();
        // join makes sure the handler has run on that thread before the wait starts.
        thread.join();
        waitUntil(() -> server.last("/v1/system/crashReport") != null && server.last("/v2/users/postCrashData") != null);

        StandInServer.Received crash = server.last("/v1/system/crashReport");
        assertEquals("30001", crash.get("uid"));
        assertTrue(crash.get("crashTarce").startsWith("java.lang.IllegalStateException: boomx"));
        // The message alone is 4 + 4000 = 4004 characters, so staying at or under 3000 proves the
        // crashReport trace was cut.
        assertTrue(crash.get("crashTarce").length() <= 3000);
        StandInServer.Received log = server.last("/v2/users/postCrashData");
        assertEquals(List.of("java.lang.IllegalStateException", "0", "hero30001"),
                values(log, "eType", "crashNode", "roleName"));
        assertTrue(trace(log).contains("boomxxx"));
    }

    @Test
    public void crashOnTheMainThreadIsHandedOnOnlyAfterItsLogReachedTheServer() throws Exception {
        loginWithRole("30003");
        ExHandler handler = ExHandler.getInstance(activity);
        // previousHandler is the handler ExHandler passes the crash on to. Swapping in a recorder
        // shows which crash logs StandInServer had received at the moment of hand-off.
        Field previous = ExHandler.class.getDeclaredField("previousHandler");
        previous.setAccessible(true);
        Object original = previous.get(handler);
        List<StandInServer.Received> logsWhenHandedOn = new ArrayList<>();
        previous.set(handler, (Thread.UncaughtExceptionHandler) (thread, ex) ->
                logsWhenHandedOn.addAll(server.received("/v2/users/postCrashData")));
        try {
            // the main looper runs no more: nothing idles it here
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("main crash"));
        } finally {
            // Restored in finally because ExHandler is a shared instance; otherwise the recorder
            // would catch later tests' crashes.
            previous.set(handler, original);
        }
        // Exactly one log already received at hand-off means the upload finished before the crash
        // was passed on, even on the main thread.
        assertEquals(1, logsWhenHandedOn.size());
        assertTrue(trace(logsWhenHandedOn.get(0)).startsWith("java.lang.IllegalStateException: main crash"));
    }

    @Test
    public void reportsAreUploadedOneAfterTheOtherAndNotBeforeInit() throws Exception {
        loginWithRole("30002");
        Field context = exField("context");
        Object initialised = context.get(null);
        // With a null context ExCollector acts as before init. Restoring it right after lets later
        // reports go out, and only two logs arrive in total.
        context.set(null, null);
        ExCollector.reportError(new UnsupportedOperationException("before init"), ExNode.INIT);
        context.set(null, initialised);
        ExCollector.reportError(new RuntimeException("first"), ExNode.PAY);
        ExCollector.reportError(new IllegalArgumentException("second"), ExNode.LOGIN);
        waitUntil(() -> server.received("/v2/users/postCrashData").size() == 2);

        List<StandInServer.Received> logs = server.received("/v2/users/postCrashData");
        // Reports go out in the order they were made: index 0 is "first" with PAY sent as
        // crashNode "3", index 1 is "second" with LOGIN as "2".
        assertEquals(List.of("30002", "player30002", "hero30002", "java.lang.RuntimeException", "3"),
                values(logs.get(0), "uid", "user_name", "roleName", "eType", "crashNode"));
        assertTrue(trace(logs.get(0)).startsWith("java.lang.RuntimeException: first"));
        assertEquals(List.of("java.lang.IllegalArgumentException", "2"), values(logs.get(1), "eType", "crashNode"));

        // a failed upload doesn't stop the queue: the next report sends it again, then itself
        server.fail("/v2/users/postCrashData", 500, "busy");
        ExCollector.reportError(new RuntimeException("third"), ExNode.PAY);
        // Waiting until the failed attempt is over keeps the failure in place for it. Clearing too
        // early would let "third" succeed on its first try.
        waitUntil(() -> !(boolean) exField("uploading").get(null));
        server.clearFailures();
        ExCollector.reportError(new RuntimeException("fourth"), ExNode.PAY);
        // Five received: the two earlier logs, the refused attempt for "third", "third" sent
        // again, then "fourth", which therefore sits at index 4.
        waitUntil(() -> server.received("/v2/users/postCrashData").size() == 5);
        assertTrue(trace(server.received("/v2/users/postCrashData").get(4)).startsWith("java.lang.RuntimeException: fourth"));
    }

    @Test
    public void adpCallsReachTheTrackingServerWithTheirFields() throws Exception {
        ADP adp = ADP.getInstance();
        adp.init(activity, "app1", "oaid1");
        adp.account("u1", "n1");
        adp.role("u1", "n1", "r1", "hero", "S1", "3", "1", "100");
        adp.pay("u1", "n1", "r1", "o1", "g1", "gold", 6f, "CNY");
        adp.active("u1", "n1", "r1");
        adp.setEvent("u1", "n1", "r1", "ev", "evp");
        adp.behavior("u1", "bh", "bhp");
        // Only the last call's endpoint is waited for; the assertions below read the earlier
        // endpoints after that.
        waitUntil(() -> server.last("/api/behavior") != null);

        assertEquals(List.of("app1", "oaid1"), values(server.last("/api/init"), "appId", "oaid"));
        assertEquals(List.of("u1", "n1"), values(server.last("/api/login"), "uid", "username"));
        assertEquals(List.of("hero", "S1", "3", "1", "100"), values(server.last("/api/updateRole"),
                "roleName", "roleServer", "roleLevel", "roleVip", "roleBalance"));
        // The float amount 6f arrives as the text "6.0".
        assertEquals(List.of("o1", "g1", "6.0", "CNY"),
                values(server.last("/api/pay"), "uniqueOrder", "goodsId", "amount", "currency"));
        assertEquals("r1", server.last("/api/activation").get("roleId"));
        assertEquals(List.of("ev", "evp"), values(server.last("/api/setEvent"), "eventCode", "eventParams"));
        assertEquals(List.of("u1", "bh", "bhp"), values(server.last("/api/behavior"), "uid", "eventCode", "eventParams"));
    }

    /**
     * Counts, through Robolectric's shadow Application, the registered receivers that are
     * NetworkReceiver instances.
     */
    private static long networkReceivers(Application app) {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(w -> w.broadcastReceiver instanceof NetworkReceiver).count();
    }

    /**
     * Initialises twice, first with the activity, then with the Application, a channel and a true
     * flag. There must still be one NetworkReceiver, and exit must remove it.
     */
    @Test
    public void adpInitFormsRegisterTheReceiverOnceAndExitReleasesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ADP.getInstance().init(activity, "app2");
        waitUntil(() -> server.last("/api/init") != null);
        assertEquals("app2", server.last("/api/init").get("appId"));
        ADP.getInstance().init(app, "app3", "ch3", true);
        // /api/init already holds the first init's request, so the wait is on appId changing to
        // "app3".
        waitUntil(() -> "app3".equals(server.last("/api/init").get("appId")));
        assertEquals("ch3", server.last("/api/init").get("extraChannelId"));
        assertEquals(1, networkReceivers(app));

        ADP.getInstance().exit();
        assertEquals(0, networkReceivers(app));
        // After exit, getXWOAID answers "0".
        assertEquals("0", ADP.getXWOAID(activity));
    }
}
