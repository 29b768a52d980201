/*
 * Starts the app once in Robolectric against the replacement server, chosen by the start property:
 * a value with a colon is opened as a VIEW link, any other non-empty value as a tab name, and no
 * value as a plain main launch. After letting delayed and background work run, it prints the
 * visible texts and draws the window to a PNG under target/. The test passes only if the app's
 * configuration is ready.
 */
package de.allavan.uptrade.android.fahrinfo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.transit.AppConfig;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;

/**
 * The program's start: runs the app in Robolectric against the replacement server, prints the texts on screen and
 * writes a PNG of it to target/. {@code -Dstart=<tab name>} opens that tab, {@code -Dstart=<VIEW uri>} opens the link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    @Test
    public void start() throws Exception {
        final String start = System.getProperty("start", "");
        final Intent intent;
        // A colon marks a URI; a plain tab name such as "maps" has none.
        if (start.contains(":")) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(start));
        } else if (!start.isEmpty()) {
            intent = MainTabActivity.createStartIntent(start, null).setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class);
        } else {
            intent = new Intent(Intent.ACTION_MAIN);
        }
        final ActivityController<MainTabActivity> app = AppRunner.start(intent);
        // delayed work (the map's deferred load, animations) runs as the main looper's clock moves on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After the clock jump, real time goes by for background threads, with the looper running.
        AppRunner.idleFor(500);
        final View root = app.get().getWindow().getDecorView();
        System.out.println("---- screen" + (start.isEmpty() ? "" : " (" + start + ")") + " ----");
        System.out.print(AppRunner.screenText(root));
        // Runs of characters other than letters and digits become one underscore, so -Dstart=maps
        // writes target/screen-maps.png and no value writes target/screen.png.
        final File png = new File("target/screen" + (start.isEmpty() ? "" : "-" + start.replaceAll("[^A-Za-z0-9]+", "_")) + ".png");
        AppRunner.writePng(app.get(), png);
        System.out.println("---- written " + png + " ----");
        assertTrue(AppConfig.getState().isReady());
    }
}
