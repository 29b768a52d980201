/*
 * Checks that a successful ping sets the server clock from the reply's Date header. A one-shot
 * loopback server answers a single request with a fixed HTTP reply whose Date is one hour ahead.
 * After the pinger talks to it, the clock singleton must report about that offset.
 */
package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerPingerTest {

    /** A ping server whose clock runs an hour ahead: the app's server time follows its Date header. */
    @Test
    public void clockOffsetFollowsTheServerDate() throws Exception {
        // The RFC 1123 format keeps whole seconds only, so the offset the app derives can be up to
        // a second short.
        final String date = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC).plusHours(1));
        // Port 0 lets the system choose a free port, and a backlog of one is enough for the single
        // ping.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    // The request is read once so that it is consumed before the reply is written;
                    // its contents are not checked.
                    client.getInputStream().read(new byte[8192]);
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: " + date + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                            .getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                    // the ping then fails and the assertion below tells
                }
            }).start();
            assertTrue(new ServerPinger(new FiffiServer("http://127.0.0.1:" + server.getLocalPort())).ping().isOk());
        }
        // One hour is 3600000 ms; the 3000 ms tolerance absorbs the dropped fraction of a second
        // and the time the ping took.
        assertEquals(3600000L, ServerClock.getInstance().currentServerTime() - System.currentTimeMillis(), 3000);
    }
}
