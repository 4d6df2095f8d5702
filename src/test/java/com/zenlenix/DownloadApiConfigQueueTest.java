package com.zenlenix;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;

import com.alipay.apmobilesecuritysdk.f.b;
import com.fenrotec.QGManager;
import com.fenrotec.callback.QGCallBack;
import com.zenlenix.entity.GameRoleInfo;
import com.zenlenix.entity.OrderInfo;
import com.zenlenix.entity.UserInfo;
import com.zenlenix.entity.VersionInfo;
import com.zenlenix.net.ApiClient;
import com.zenlenix.net.ApiResult;
import com.zenlenix.testing.SdkTestBase;
import com.zenlenix.update.UpdateCallback;
import com.zenlenix.update.UpdateHandler;
import com.zenlenix.utility.AppConfig;
import com.zenlenix.utility.KeyProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.StandInServer;

/** Update download, server API calls, the task queue and the encrypted config. */
public class DownloadApiConfigQueueTest extends SdkTestBase {

    /** What reaches the UpdateCallback (progress once). */
    static class Calls implements UpdateCallback {
        /**
         * Events are kept in order, and progress is recorded only once, so the expected sequence
         * does not depend on how many chunks a download takes.
         */
        final List<String> events = new ArrayList<>();
        VersionInfo version;
        public void onVersionInfo(VersionInfo info) { version = info; }
        public void onDownloadStart() { events.add("start"); }
        public void onProgress() { if (!events.contains("progress")) events.add("progress"); }
        public void onError() { events.add("error"); }
        public void onCancelled() { events.add("cancelled"); }
        public void onDownloadFinish() { events.add("finish"); }
        public void onStop() { events.add("stop"); }
    }

    /**
     * Holds a start call taking a URL and a file name, a cancel call and the save directory, so
     * one test body can drive both downloader classes.
     */
    record Downloader(BiConsumer<String, String> start, Runnable cancel, File dir) {}

    /** 0: update.ApkDownloader, 1: download.ApkDownloader. */
    private Downloader downloader(int which, Calls calls) {
        UpdateHandler handler = new UpdateHandler(calls);
        // Any value other than 0 selects the second downloader.
        if (which == 0) {
            com.zenlenix.update.ApkDownloader d = new com.zenlenix.update.ApkDownloader(activity, handler);
            return new Downloader(d::startDownload, d::cancel, new File(d.getSavePath()));
        }
        com.quicksdk.download.ApkDownloader d = new com.quicksdk.download.ApkDownloader(activity, handler);
        return new Downloader(d::startDownload, d::cancel, new File(d.prepareDownloadDir()));
    }

    /** Waits until the downloaders' worker threads have ended. */
    private static void joinDownloads() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches live threads by class name and waits up to 5 seconds for each one.
            if (thread.getClass().getName().endsWith("ApkDownloader$1")) {
                thread.join(5000);
            }
        }
    }

    @Test
    public void bothDownloadersFetchTheFileUnderItsNameAndReportEachStep() throws Exception {
        for (int which = 0; which < 2; which++) {
            Calls calls = new Calls();
            Downloader d = downloader(which, calls);
            d.start().accept(server.url() + "/download/game.apk?size=3000", "game.apk");
            waitUntil(() -> calls.events.contains("finish"));
            assertEquals(Arrays.asList("start", "progress", "finish"), calls.events);
            File file = new File(d.dir(), "game.apk");
            assertEquals(3000, file.length());
            assertTrue(file.delete());
            // The directory is empty after the delete, so the download leaves no other files
            // behind.
            assertEquals(0, d.dir().list().length);
        }
    }

    @Test
    public void cancelRemovesTheFileAndAnUnreachableAddressReportsAnError() throws Exception {
        // Starting a server and stopping it at once gives a URL where nothing listens.
        StandInServer down = StandInServer.start("");
        down.stop();
        for (int which = 0; which < 2; which++) {
            Calls calls = new Calls();
            Downloader d = downloader(which, calls);
            // At 30,000,000 bytes the download is still running when cancel is called.
            d.start().accept(server.url() + "/download/big.apk?size=30000000", "big.apk");
            d.cancel().run();
            waitUntil(() -> calls.events.contains("cancelled"));
            // Cancelling removes the partly written file.
            assertEquals(0, d.dir().list().length);

            Calls failing = new Calls();
            Downloader e = downloader(which, failing);
            e.start().accept(down.url() + "/download/game.apk", "game.apk");
            waitUntil(() -> failing.events.contains("error"));
            // Waiting for the worker threads first means no late callback can change the events
            // after this check.
            joinDownloads();
            // An unreachable address gives only "error", with no start event.
            assertEquals(Arrays.asList("error"), failing.events);
            assertFalse(new File(e.dir(), "game.apk").exists());

            // the same downloader can try again
            e.start().accept(server.url() + "/download/game.apk?size=100", "game.apk");
            // The first error sits at index 0, so lastIndexOf("error") > 0 ends the wait if the
            // retry fails too.
            waitUntil(() -> failing.events.contains("finish") || failing.events.lastIndexOf("error") > 0);
            // The retry reuses the same Calls, so its events follow the earlier "error".
            assertEquals(Arrays.asList("error", "start", "progress", "finish"), failing.events);
            assertTrue(new File(e.dir(), "game.apk").delete());
        }
    }

    @Test
    public void versionMessageReachesOnVersionInfoParsed() throws Exception {
        Calls calls = new Calls();
        UpdateHandler handler = new UpdateHandler(calls);
        Bundle data = new Bundle();
        // Flat name and value pairs, which the loop below puts into the Bundle two at a time.
        String[] fields = {"versionCode", "12", "versionUrl", "http://u/g.apk", "isMust", "1",
                "updateTime", "2024-05-01", "versionName", "1.2"};
        for (int i = 0; i < fields.length; i += 2) {
            data.putString(fields[i], fields[i + 1]);
        }
        // The handler turns the string fields into a VersionInfo: "12" becomes version code 12 and
        // "1" marks the update as required.
        Message message = handler.obtainMessage(UpdateHandler.MSG_VERSION_INFO);
        message.setData(data);
        handler.sendMessage(message);
        waitUntil(() -> calls.version != null);
        assertEquals(12, calls.version.getVersionCode());
        assertEquals("http://u/g.apk", calls.version.getUrl());
        assertTrue(calls.version.isMustUpdate());
        assertEquals("2024-05-01", calls.version.getUpdateTime());
        // getVersionName is not public, so it is read through reflection.
        var name = VersionInfo.class.getDeclaredMethod("getVersionName");
        name.setAccessible(true);
        assertEquals("1.2", name.invoke(calls.version));
    }

    /** Answered; the request carries the value, product code, sign (not /msg/p) and json_data (/v paths). */
    private void assertAnswered(String path, String key, String value, Callable<ApiResult<JSONObject>> call) throws Exception {
        // The server's record is cleared first, so last(path) is the request made by this call.
        server.clearReceived();
        assertTrue(path, call.call().getResult());
        StandInServer.Received r = server.last(path);
        assertEquals(path, value, r.get(key));
        // The product code appears among the request's parameter values.
        assertTrue(r.params.containsValue("27384915"));
        // A JSON body is present exactly when the path starts with "/v".
        assertEquals(path.startsWith("/v"), r.json != null);
        // A missing sign defaults to "", so /msg/p must give length 0, while every other path must
        // carry a 32-character sign.
        assertEquals(path.equals("/msg/p") ? 0 : 32, r.params.getOrDefault("sign", "").length());
    }

    @Test
    public void eachApiCallReachesTheServerSignedAndEncrypted() throws Exception {
        // AppConfig is shared across tests, so this address is reset to "" in finally.
        AppConfig.getInstance().addConfigValue("trueNameCheck", server.url());
        try {
            ApiClient client = new ApiClient();
            UserInfo user = new UserInfo();
            user.setAge("20");
            GameRoleInfo role = new GameRoleInfo();
            role.setGameRoleID("r1");
            OrderInfo order = new OrderInfo();
            order.setCpOrderID("cp1");
            // An account is registered and logged in first so that getLoginToken() has a token to
            // send with checkLogin.
            QGManager.registerAccount("u1", "n1");
            QGManager.login(activity, new QGCallBack() {
                public void onSuccess() { }
                public void onFailed(String msg) { }
            });
            assertAnswered("/v2/users/checkLogin", "uid", "u1",
                    () -> client.checkLogin(activity, "u1", "n1", QGManager.getLoginToken()));
            assertAnswered("/v1/users/updateGameRoleInfo", "game_role_id", "r1",
                    () -> client.updateRoleInfoLegacy(activity, "u1", "n1", "t1", role));
            assertAnswered("/v1/order/orderpay", "cp_order_id", "cp1",
                    () -> client.payOrder(activity, "u1", "n1", "t1", order, role, "p"));
            assertAnswered("/v2/order/ysdkCoins", "openid", "o1",
                    () -> client.payYsdkCoins(activity, "o1", "", "", "", "", "", "", "", ""));
            assertAnswered("/v2/order/ysdkPays", "order_id", "ord1",
                    () -> client.queryYsdkPay(activity, "ord1", "", "", "", "", "", ""));
            assertAnswered("/v2/users/checkVersion", "channel_code", "1", () -> client.checkVersion(activity));
            assertAnswered("/v2/users/getRoleData", "game_role_id", "r1", () -> client.getRoleData(activity, "u1", "r1"));
            assertAnswered("/v2/users/getdeviceuser", "channel_code", "1", () -> client.getDeviceUser(activity));
            assertAnswered("/v2/users/bindPlatformUser", "platform_uid", "p1",
                    () -> client.bindPlatformUser(activity, "u1", "p1", "wx"));
            assertAnswered("/v2/users/postCrashData", "eType", "npe",
                    () -> client.postJson(activity, "/v2/users/postCrashData", new HashMap<>(Map.of("eType", "npe"))));
            // Several calls share /api/gateway and are told apart by the value asserted for each.
            assertAnswered("/api/gateway", "gameRoleID", "r1", () -> client.updateRoleInfo(activity, "u1", "n1", role));
            assertAnswered("/api/gateway", "action", "chatfilter", () -> client.postAction(new HashMap<>(), "chatfilter"));
            assertAnswered("/api/gateway", "action", "checkRealname", () -> client.checkRealname(user, "checkRealname"));
            // The same checkRealname call with "checkRealnamePay" goes to /api/getData instead of
            // the gateway.
            assertAnswered("/api/getData", "age", "20", () -> client.checkRealname(user, "checkRealnamePay"));
            assertAnswered("/msg/p", "eventCode", "e1", () -> client.reportEvent("e1"));
            // The request path is built from the product code, for example /27384915/1.html.
            client.getRealNameConfig();
            assertNotNull(server.last("/27384915/1.html"));

            // a refused call: failed result with the server's message
            server.fail("/v2/users/checkLogin", 80001, "超出限额");
            // After server.fail, this path answers with code 80001 and the message, and both come
            // back in the failed ApiResult.
            ApiResult<JSONObject> refused = client.checkLogin(activity, "u1", "n1", "t1");
            assertFalse(refused.getResult());
            assertEquals("超出限额", refused.getError());
            assertEquals(80001, refused.getErrorCode());
        } finally {
            AppConfig.getInstance().addConfigValue("trueNameCheck", "");
        }
    }

    @Test
    public void listedServersComeFirstThenFailoverKeepsTheAnsweringServerAndAllDownStillEnds() throws Exception {
        String path = "/v2/users/getdeviceuser";
        StandInServer listed = StandInServer.start(AppConfig.getInstance().getProductKey());
        StandInServer first = StandInServer.start(AppConfig.getInstance().getProductKey());
        server.setServerList(listed.url());
        AppConfig.getInstance().addConfigValue("server_ip_config_url", server.url());
        try {
            ApiClient client = new ApiClient();
            assertTrue(client.getDeviceUser(activity).getResult());
            // The listed server is asked first, and the main server gets nothing.
            assertEquals(1, listed.received(path).size());
            assertTrue(server.received(path).isEmpty());

            // the first server down: the next answers, and is asked first after the list is loaded again
            listed.stop();
            // With the listed server down, the call still succeeds through the next server.
            assertTrue(client.getDeviceUser(activity).getResult());
            server.setServerList(first.url());
            client.loadServers();
            assertTrue(client.getDeviceUser(activity).getResult());
            // One call before the reload and one after it both went to the main server, which is
            // now asked first; the newly listed server got none.
            assertEquals(2, server.received(path).size());
            assertTrue(first.received(path).isEmpty());

            // wraps round the list to the first server, then every server is down
            server.stop();
            // With the main server down, the client wraps round the list to the first server.
            assertTrue(client.getDeviceUser(activity).getResult());
            assertEquals(1, first.received(path).size());
            first.stop();
            // Every server is now down, and the call must end with an exception rather than loop.
            assertEveryServerDownEnds(client);

            // the second server answered, then a reload shortens the list to one server, which is down
            StandInServer second = StandInServer.start(AppConfig.getInstance().getProductKey());
            // With no config URL, the servers come from the api_servers array: first (down) and
            // second.
            AppConfig.getInstance().addConfigValue("server_ip_config_url", "");
            AppConfig.getInstance().addConfigArrays("api_servers", new ArrayList<>(List.of(first.url(), second.url())));
            client.loadServers();
            // The second server answers and is the one the client remembers.
            assertTrue(client.getDeviceUser(activity).getResult());
            second.stop();
            // Reloading shortens the list to the first server only, which is down, so the
            // remembered second server is no longer in it.
            AppConfig.getInstance().addConfigArrays("api_servers", new ArrayList<>(List.of(first.url())));
            client.loadServers();
            assertEveryServerDownEnds(client);
        } finally {
            AppConfig.getInstance().addConfigValue("server_ip_config_url", "");
        }
    }

    private void assertEveryServerDownEnds(ApiClient client) throws Exception {
        // The call runs on a daemon thread so a call that never ends cannot keep the JVM alive.
        FutureTask<?> call = new FutureTask<>(() -> client.getDeviceUser(activity));
        Thread thread = new Thread(call);
        thread.setDaemon(true);
        thread.start();
        try {
            // A normal return hits fail(), and running past 10 seconds throws a TimeoutException
            // that fails the test; only an ExecutionException, meaning the call threw, passes.
            call.get(10, TimeUnit.SECONDS);
            fail("every server is down");
        } catch (ExecutionException expected) {
        }
    }

    /** A context whose assets hold only this channelcfg.xml. */
    private Context contextWithConfig(byte[] config) throws Exception {
        // A zip file whose single entry assets/channelcfg.xml serves as an asset path.
        File apk = File.createTempFile("channelcfg", ".zip");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/channelcfg.xml"));
            zip.write(config);
        }
        // The no-argument constructor and addAssetPath are not public API, so reflection reaches
        // them.
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        Resources resources = new Resources(assets, activity.getResources().getDisplayMetrics(),
                activity.getResources().getConfiguration());
        // Only getResources is overridden; everything else comes from the application context.
        return new ContextWrapper(activity.getApplicationContext()) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    @Test
    public void encryptedConfigIsDecryptedIntoAppConfigAndAnUnreadableOneLeavesItEmpty() throws Exception {
        String xml = "<resources>\n"
                + "<string name=\"product_code\">55501234</string>\n<string name=\"channel_app_id\">加密qg</string>\n"
                + "<string-array name=\"api_servers\">\n<item>http://a.example</item>\n<item>http://b.example</item>\n"
                + "</string-array>\n</resources>\n";
        // The XML is encrypted with DES/ECB/PKCS5 under KeyProvider's key and Base64-encoded, the
        // form the config loader is expected to read.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KeyProvider.getKey().getBytes(), "DES"));
        byte[] encrypted = Base64.getEncoder().encode(cipher.doFinal(xml.getBytes(StandardCharsets.UTF_8)));
        try {
            // The loaded values show the decryption succeeded, including the non-ASCII text and
            // both array items.
            AppConfig.getInstance().init(contextWithConfig(encrypted));
            assertEquals("55501234", AppConfig.getInstance().getProductCode());
            assertEquals("加密qg", AppConfig.getInstance().getConfigValue("channel_app_id"));
            assertEquals(Arrays.asList("http://a.example", "http://b.example"), AppConfig.getInstance().getAPIServers());

            // Bytes that do not decrypt leave the maps empty after init has cleared them, so the
            // product code is "" and the server list is empty.
            AppConfig.getInstance().init(contextWithConfig("not a config".getBytes(StandardCharsets.UTF_8)));
            assertEquals("", AppConfig.getInstance().getProductCode());
            assertTrue(AppConfig.getInstance().getAPIServers().isEmpty());
        } finally {
            // The app's own config is reloaded so later tests see the usual values.
            AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void alipayQueueRunsTasksInOrderOnOneThreadAndStartsAgainAfterItDrained() throws Exception {
        List<String> ran = new CopyOnWriteArrayList<>();
        List<Thread> threads = new CopyOnWriteArrayList<>();
        // The first task blocks on this semaphore, so the three tasks after it are all queued
        // before any of them runs.
        Semaphore added = new Semaphore(0);
        b.a().a(added::acquireUninterruptibly);
        for (String name : new String[] {"t0", "t1", "t2"}) {
            b.a().a(() -> {
                ran.add(name);
                threads.add(Thread.currentThread());
            });
        }
        // Releasing the semaphore lets the first task finish and the queued tasks run.
        added.release();
        waitUntil(() -> ran.size() == 3);
        assertEquals(Arrays.asList("t0", "t1", "t2"), ran);
        // Exactly one distinct thread ran all three tasks.
        assertEquals(1, new HashSet<>(threads).size());

        // Joining the worker ensures it has ended, so the next a() call has to start a new thread.
        threads.get(0).join(5000);
        b.a().a(() -> ran.add("later"));
        waitUntil(() -> ran.size() == 4);
        assertEquals("later", ran.get(3));
    }
}
