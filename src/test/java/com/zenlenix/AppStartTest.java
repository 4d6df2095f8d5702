package com.zenlenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyroria.yxdzz.R;
import com.fenrotec.utils.QGCrashHandler;
import com.zenlenix.plugin.PluginManager;
import com.zenlenix.plugin.PluginNode;
import com.zenlenix.plugin.PluginStatus;
import com.zenlenix.testing.SdkTestBase;
import com.zenlenix.utility.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The Application as the manifest names it, then SplashActivity. */
public class AppStartTest extends SdkTestBase {

    @Test
    public void applicationLoadsConfigInstallsCrashCaptureAndRegistersPlugins() throws Exception {
        // Values read from the test's channel config during Application start.
        assertEquals("27384915", AppConfig.getInstance().getProductCode());
        assertEquals("qg10086", AppConfig.getInstance().getConfigValue("channel_app_id"));
        // The crash handler is installed as the process-wide default handler.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof QGCrashHandler);

        // the qkadplus plugins were found from the assets: its AFTER_INIT plugin initialises QuickADPlus
        PluginManager.getInstance().dispatch(PluginNode.AFTER_INIT, activity, PluginStatus.INIT_SUCCESS);
        waitUntil(() -> server.last("/api/activation") != null);
        assertEquals("27384915", server.last("/api/init").get("appId"));
    }

    @Test
    public void splashPlaysItsImageThenOpensTheGameAndFinishes() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The content view's first child is the splash container, and its first child is the
        // image.
        ViewGroup container = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        ImageView image = (ImageView) container.getChildAt(0);
        assertEquals(R.drawable.splash_img_0, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Advancing the main looper's clock by 3 seconds runs the delayed work that ends the
        // splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("game.intent.action.qk.MAIN", next.getAction());
        // The game intent is limited to the app's own package.
        assertEquals(splash.getPackageName(), next.getPackage());
        assertTrue(splash.isFinishing());
    }
}
