/*
 * Puts ok servers first, then orders by ascending latency within the same ok state. For example,
 * an ok server with latency 9000 sorts before a non-ok server with latency 100.
 */
package app.transit;

import java.util.Comparator;

final class ServerComparator implements Comparator {
  public ServerComparator() {
  }

  public final int compare(final Object obj0, final Object obj1) {
    final FiffiServer server0 = (FiffiServer) obj0;
    final FiffiServer server1 = (FiffiServer) obj1;
    final boolean ok0 = server0.isOk();
    final boolean ok1 = server1.isOk();
    if (ok0 == ok1) {
      // Latencies are compared with < and >, not subtraction, so the long values yield -1, 0 or 1.
      final long ping0 = server0.getLatency();
      final long ping1 = server1.getLatency();
      if (ping0 < ping1) {
        return -1;
      }
      if (ping0 > ping1) {
        return 1;
      }
      return 0;
    }
    if (ok0) {
      return -1;
    }
    if (ok1) {
      return 1;
    }
    return 0;
  }
}
