/*
 * Starts the app against the stub server, then checks that AppConfig is ready and holds values
 * from the downloaded configuration resource. It also checks that a session refresh makes the
 * first session server the stub's HTTPS address.
 */
package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.allavan.uptrade.android.fahrinfo.AppRunner;

/**
 * The configuration comes from the resource the first start downloads, and the session servers follow it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    @Test
    public void configurationIsReadFromTheDownloadedResource() throws Exception {
        AppRunner.start(new Intent(Intent.ACTION_MAIN));
        final AppConfig config = AppConfig.getInstance();
        assertTrue(config.isReady());
        assertEquals("feedback@transit.example", config.getValue(AppConfig.FEEDBACK_EMAIL));
        // The value must come back as an Integer for this equality to hold, so a number stored as
        // another boxed type would fail.
        assertEquals(Integer.valueOf(30000), config.getValue("StationMonitorRefreshTime"));
        // The refresh must come before the host check so that the session takes its servers from
        // the configuration just loaded.
        ServerClock.getInstance().getSession().refresh();
        assertEquals("127.0.0.1:" + AppRunner.server().getHttpsPort(), ServerClock.getInstance().getSession().getFirst().getHost());
    }
}
