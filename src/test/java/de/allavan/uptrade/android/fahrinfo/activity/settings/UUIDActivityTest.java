/*
 * Starts the reports tab so that a server request records a request id, then opens UUIDActivity
 * and checks its whole text. The text must list the installation id, taken from
 * ServerClock.getDeviceName, and a last request id in the lowercase 8-4-4-4-12 hex form.
 */
package de.allavan.uptrade.android.fahrinfo.activity.settings;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.transit.ServerClock;
import app.transit.UuidProvider;
import de.allavan.uptrade.android.fahrinfo.AppRunner;

@RunWith(RobolectricTestRunner.class)
public class UUIDActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    @Test
    public void listsTheInstallationIdAndTheLastRequestId() throws Exception {
        // the reports tab asks the server at once, with a new request id
        AppRunner.startTab("reports");
        // Waits up to 10 s until the provider holds at least one id; before that there is no last
        // request id for the screen to show.
        assertTrue(AppRunner.idleUntil(() -> UuidProvider.getInstance().getUuids().size() > 0, 10000));

        // started through its manifest entry
        final UUIDActivity screen = Robolectric.buildActivity(UUIDActivity.class).setup().get();

        // the id the requests send as the device's
        final String installation = ServerClock.getDeviceName();
        final String text = AppRunner.screenText(screen.getWindow().getDecorView());
        // The screen text must consist of exactly four lines, each ending in a newline: two
        // labels, each followed by its value.
        assertTrue(text, text.matches("Installations-ID\n" + installation + "\nLetzte Anfrage-ID\n[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}\n"));
    }
}
