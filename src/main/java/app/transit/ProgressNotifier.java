/*
 * Runnable that downloadAll posts to the manager's handler to pass a progress sum and its total to
 * the current listener, if it is still referenced.
 */
package app.transit;

final class ProgressNotifier implements Runnable {

    private ResourceManager manager;
    private int index;
    private int total;

    ProgressNotifier(ResourceManager manager, int index, int total) {
        this.manager = manager;
        this.index = index;
        this.total = total;
    }

    public final void run() {
        ResourceListener listener = this.manager.getListener();
        if (listener != null) {
            listener.onProgress(index, total);
        }
    }
}
