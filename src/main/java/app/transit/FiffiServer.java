/*
 * Describes one ping server: a host and scheme parsed from a URL, a measured latency, a numeric
 * level, and an ok flag that is true only at level 0. ServerPinger fills in the latency and calls
 * onResponseCode, which turns an HTTP status into a level through setLevel. Equality and hashCode
 * look at the host alone, so two servers that differ only in scheme or state count as equal.
 */
package app.transit;

public final class FiffiServer {

  private String host;
  private String scheme;
  private long latency;
  private int level;
  private boolean ok;
  private int hash;

  public FiffiServer(final String host) {
    this(host, (byte) 0);
  }

  /**
   * Copies host, scheme, latency, level and ok from the given server.
   */
  public FiffiServer(FiffiServer fiffiserver) {
    this(fiffiserver.host, fiffiserver.scheme, fiffiserver.latency, fiffiserver.level, fiffiserver.ok);
  }

  private FiffiServer(final String url, byte b) {
    // split the url into host and scheme, defaulting to https
    this(url.replace("http://", "").replace("https://", ""), url.startsWith("http://") ? "http" : "https", 60000, -1, false);
  }

  private FiffiServer(final String host, final String scheme, final long latency, final int level, final boolean ok) {
    this.host = host;
    this.scheme = scheme;
    this.latency = latency;
    this.level = level;
    this.ok = ok;
    hash = 31 + ((host != null) ? host.hashCode() : 0);
    hash *= 13;
  }

  public final String getHost() {
    return host;
  }

  public final String getScheme() {
    return scheme;
  }

  public final long getLatency() {
    return latency;
  }

  public final boolean isOk() {
    return ok;
  }

  public final String getPingUrl() {
    return scheme + "://" + host + "/ping.php";
  }

  public final void setLatency(long latency) {
    this.latency = latency;
  }

  public final void setLevel(int level) {
    this.level = level;
    // ok is derived from the level on every change, and only level 0 counts as ok.
    ok = (level == 0);
  }

  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof FiffiServer)) {
      return false;
    }
    final FiffiServer other = (FiffiServer) obj;
    if (!Equality.equal(host, other.host)) {
      return false;
    }
    return true;
  }

  /**
   * Returns the host's hash, or 0 for a null host, which matches equals comparing the host only.
   */
  public int hashCode() {
    final int prime = 0;
    int result = prime;
    result += ((host == null) ? 0 : host.hashCode());
    // NB do not use scheme for hashCode
    return result;
  }

  /**
   * Maps status 200 to level 0, 401 and 403 to 5, 503 to 1, 404 to 2, and any other code to 4.
   * Only 200 leaves the server ok.
   */
  public final void onResponseCode(final int code) {
    switch (code) {
    case 200: { // OK
      setLevel(0);
      break;
    }
    case 401: { // UNAUTHORIZED
      setLevel(5);
      break;
    }
    case 403: { // Forbidden
      setLevel(5);
      break;
    }
    case 503: { // SERVICE UNAVAILABLE
      setLevel(1);
      break;
    }
    case 404: { // NOT FOUND
      setLevel(2);
      break;
    }
    default: {
      setLevel(4);
      break;
    }
    }
  }

  /**
   * True only for 502 and 504.
   */
  public static boolean isRetryCode(final int responseCode) {
    return responseCode == 502 || responseCode == 504;
  }

  public String toString() {
    return "FiffiServer{" //
        + "url=" + getPingUrl() //
        + " t=" + latency //
        + "(" + ok + "/" + level + ")" //
        + "}";
  }
}
