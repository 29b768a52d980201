/*
 * Checks crash reporting in two phases. An exception nobody catches on a plain thread must not
 * reach the stub server at once. Running the Application's onCreate again, as a next start, must
 * send the stored report, whose text starts with the exception line and a stack frame of this
 * test.
 */
package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import stubs.server.TransitStubServer;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    @Test
    public void uncaughtExceptionIsSentToTheServerOnTheNextStart() throws Exception {
        final TransitStubServer server = AppRunner.server();
        AppRunner.start(new Intent(Intent.ACTION_MAIN));
        // Reports from earlier tests are counted, so the check below looks only at a new one.
        final int before = server.getCrashReports().size();

        // a thread of the app dies of an exception nobody catches
        final Thread thread = new Thread(() -> {
            throw new IllegalStateException("Absturz im Test");
        });
        thread.start();
        thread.join();
        // Half a second of idling gives an immediate upload time to arrive, so the equality shows
        // that none was sent.
        AppRunner.idleFor(500);
        assertEquals(before, server.getCrashReports().size());

        // the next start
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(AppRunner.idleUntil(() -> server.getCrashReports().size() > before, 10000));
        final String report = server.getCrashReports().get(before).get("report").getAsString();
        assertTrue(report, report.startsWith("java.lang.IllegalStateException: Absturz im Test\n\tat app.transit.CrashHandlerTest"));
    }
}
