/*
 * Keeps the ranked list of ping servers. refresh takes URLs from AppConfig, or three built-in
 * hosts if no collection is configured. replaceServers builds a FiffiServer per URL and starts a
 * PingTask for each. As each ping completes, markUsed re-inserts that server and re-sorts, so
 * getFirst returns the currently best server. All list access is synchronized on the instance.
 */
package app.transit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ServerList {
  static {
    ServerList.class.getSimpleName();
    // Sets the shared comparator that markUsed sorts with.
    comparator = new ServerComparator();
  }

  private final List<FiffiServer> servers;

  public final void refresh() {
    final Object value = AppConfig.getInstance().get(AppConfig.SERVER_URLS);
    final Collection<String> urls = new ArrayList<String>();
    // Any value that is not a Collection, including null, selects the defaults. Inside a
    // collection, non-String entries are skipped.
    if (!(value instanceof Collection)) {
      urls.add("https://ping1.transit.example");
      urls.add("https://ping2.transit.example");
      urls.add("https://ping3.transit.example");
    } else {
      for (final Object object : (Collection<?>) value) {
        if ((object instanceof String)) {
          urls.add((String) object);
        }
      }
    }
    replaceServers(urls);
  }

  private synchronized void replaceServers(final Collection<String> urls) {
    servers.clear();
    for (final String url : urls) {
      final FiffiServer server = new FiffiServer(url);
      servers.add(server);
      // Starts one ping per URL as soon as the server is listed, so the ranking settles as results
      // arrive.
      AsyncTaskExecutor.execute(new PingTask(this, server), new Void[0]);
    }
  }

  public final synchronized int size() {
    if (servers != null) {
      return servers.size();
    }
    return 0;
  }

  public final synchronized FiffiServer getFirst() {
    FiffiServer fiffiserver = null;
    if (servers.size() > 0) {
      // Returns a copy of the top-ranked server, or null when the list is empty.
      fiffiserver = new FiffiServer(servers.get(0));
    }
    return fiffiserver;
  }

  public final synchronized void markUsed(FiffiServer fiffiServer) {
    // Removal uses FiffiServer.equals, which matches by host, so the first entry with the same
    // host is replaced. Sorting then puts ok servers first and orders them by latency.
    servers.remove(fiffiServer);
    servers.add(fiffiServer);
    Collections.sort(servers, comparator);
  }

  public synchronized String toString() {
    final StringBuilder builder = new StringBuilder();
    int i = 0;
    for (FiffiServer fiffiServer : servers) {
      // Joins the entries' toString values with ", ".
      if (i > 0) {
        builder.append(", ");
      }
      builder.append(fiffiServer.toString());
      i++;
    }
    return builder.toString();
  }

  private static final ServerComparator comparator;

  public ServerList() {
    servers = new ArrayList<FiffiServer>();
  }
}
