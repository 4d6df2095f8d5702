package com.cyroria.yxdzz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenlenix.SplashActivity;
import com.zenlenix.testing.SdkTestBase;
import com.zenlenix.utility.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.StandInServer;

/**
 * Starts the app in Robolectric against the stand-ins: Android has created the Application
 * (ChannelApplication); this starts the stand-in server, points the settings at it, starts
 * SplashActivity and then the example game it opens, and runs the main looper until the game exits.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        StandInServer server = StandInServer.start(AppConfig.getInstance().getProductKey());
        try {
            SdkTestBase.pointSettingsAt(server);

            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent gameIntent = shadowOf(splash).getNextStartedActivity();
            System.out.println("[example] splash finished, starting " + gameIntent.getAction());
            ActivityController<ExampleGameActivity> game = Robolectric.buildActivity(ExampleGameActivity.class, gameIntent).setup();
            long end = System.currentTimeMillis() + 30000;
            while (!game.get().isFinishing() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            System.out.println("[example] server received: " + server.received("/v2/users/checkLogin").size()
                    + " login check(s), " + server.received("/v1/order/orderpay").size() + " order(s)");
        } finally {
            server.stop();
        }
    }
}
