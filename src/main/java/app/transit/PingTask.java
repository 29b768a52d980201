/*
 * Runs ServerPinger for one server on the AsyncTask background thread. It then passes the updated
 * server to ServerList.markUsed on the main thread.
 */
package app.transit;

import android.os.AsyncTask;

final class PingTask extends AsyncTask {

  private ServerList owner;

  private FiffiServer server;

  PingTask(ServerList owner, FiffiServer server) {
    this.owner = owner;
    this.server = server;
  }

  protected final void onPostExecute(final Object obj) {
    final FiffiServer fiffiServer = (FiffiServer) obj;
    owner.markUsed(fiffiServer);
  }

  protected final Object doInBackground(final Object... obj) {
    return new ServerPinger(server).ping();
  }
}
