/*
 * Times one HTTP request to a server's ping URL with elapsedRealtime. It stores the latency plus a
 * fixed 5000 ms, and the level derived from the status code. When a Date header is present, it
 * passes that time plus the measured round trip to ServerClock. Any exception sets level 3 and
 * latency 60000. The method returns the same server instance it was given, after changing it.
 */
package app.transit;

import android.net.ParseException;
import android.os.SystemClock;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class ServerPinger {
  private static String TAG = ServerPinger.class.getSimpleName();
  private FiffiServer server;
  private HttpURLConnection connection;

  public ServerPinger(FiffiServer server) {
    this.server = server;
  }

  public final FiffiServer ping() {
    try {
      final String pingUrl = server.getPingUrl();
      // Sets a process-wide system property, so it affects every later connection in the process,
      // not only this one.
      System.setProperty("http.keepAlive", "false");
      final URL url = new URL(pingUrl);
      long startTime = SystemClock.elapsedRealtime();
      connection = (HttpURLConnection) url.openConnection();
      connection.setConnectTimeout(5000);
      connection.setUseCaches(false);
      int code = connection.getResponseCode();
      // Covers opening the connection and receiving the status line.
      long pingTime = SystemClock.elapsedRealtime() - startTime;
      // add a fixed 5 s penalty to the measured time
      server.setLatency(pingTime + 5000);
      server.onResponseCode(code);
      final String dateString = connection.getHeaderField("Date");
      if (dateString != null) {
        try {
          Date date = new Date(Date.parse(dateString));
          // For example, a header time of 12:00:00 with a pingTime of 300 ms gives a server time
          // of 12:00:00.300.
          long serverTime = date.getTime() + pingTime;
          ServerClock.getInstance().setServerTime(serverTime);
        } catch (ParseException e) {
          AppLog.warn(TAG, e);
        }
      }
    } catch (Exception e) {
      AppLog.warn(TAG, e);
      // Level 3 is not produced by any HTTP status mapping, so it marks a request that failed
      // outright.
      server.setLevel(3);
      server.setLatency(60000);
    } finally {
      if (connection != null) {
        disconnect();
      }
    }
    return server;
  }

  /**
   * Ignores errors from disconnect and always clears the field.
   */
  private void disconnect() {
    try {
      connection.disconnect();
    } catch (Exception e) {
    } finally {
      connection = null;
    }
  }

}
