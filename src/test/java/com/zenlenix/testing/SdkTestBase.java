package com.zenlenix.testing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.fenrotec.QGManager;
import com.fenrotec.constant.Constant;
import com.sylaro.adplus.ADP;
import com.zenlenix.Sdk;
import com.zenlenix.User;
import com.zenlenix.plugin.PluginManager;
import com.zenlenix.utility.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Android has created the Application (ChannelApplication) before each test; this points the settings
 * at a fresh stand-in server and clears the singletons' state afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected StandInServer server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(AppConfig.getInstance().getProductKey());
        pointSettingsAt(server);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Points the SDK API servers, dataPut, the ad_api meta-data and QuickGame's host at the stand-in server. */
    public static void pointSettingsAt(StandInServer server) {
        AppConfig.getInstance().addConfigArrays("api_servers", new ArrayList<>(Arrays.asList(server.url())));
        AppConfig.getInstance().addConfigValue("dataPut", server.url());
        Constant.HOST = server.url();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName())
                .applicationInfo.metaData.putString("ad_api", server.url() + "/api");
    }

    /**
     * The singletons outlive a test in the same process, so their state is cleared here before the
     * server goes.
     */
    @After
    public void clearState() {
        ADP.getInstance().exit();
        Sdk.getInstance().unregisterGlobalReceiver();
        User.getInstance().setUserInfo(null);
        PluginManager.getInstance().destroyPluginManager();
        QGManager.reset();
        server.stop();
    }

    /** Runs the main looper until the condition holds (answers reach the main thread from workers). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A 10 second limit fails the test with "timed out" rather than letting it hang.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives worker threads time to post their answers before the next idle.
            Thread.sleep(10);
        }
    }
}
