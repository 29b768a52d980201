package app.transit;

/**
 * Implements a task that notifies the subscriber that downloading entries
 * has begun.
 */
final class ManagerStartNotifier implements Runnable {

    private ResourceManager manager;

    ManagerStartNotifier(ResourceManager manager) {
        this.manager = manager;
    }

    public final void run() {
        ResourceListener listener = this.manager.getListener();
        if (listener != null) {
            listener.onProgress();
        }
    }
}
