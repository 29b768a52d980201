/*
 * Coordinates the report feed: it queues per-type loads from ReportStore, runs them one at a time
 * through FeedLoadTask and keeps the results in pages indexed by type 0 to 3. startUpdate runs a
 * single UpdateCheckTask against the server and cancels any earlier one. The task classes read and
 * clear loadTask and updateTask and notify the shared listeners set, so a finishing task acts only
 * while the manager still holds it.
 */
package app.transit;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings({"serial", "unchecked"})
public class UpdateManager {

    private static UpdateManager instance;

    // Types 0 to 3 index pages and typeNames; queueAllTypes queues them in this order.
    private static int[]    typeIds   = { 0, 1, 2, 3 };
    private static String[] typeNames = { "live", "deviation", "futuredeviation", "news" };

    private final ReportStore        repository    = ReportStore.getInstance();
    private final List<Integer>      pendingTypes  = new LinkedList<Integer>();                // types waiting to be loaded

    // Only reset() clears this flag.
    private boolean                  updating      = false;                                    // set when an update is started

    // A type's entry stays null until its load completes.
    private List<ReportEntry>[]      pages         = new List[] { null, null, null, null };    // loaded reports per type
    
    final static String TAG = UpdateManager.class.getSimpleName();

    // Package-visible so the task classes can reach the listeners and clear their own task field.
    HashSet<FeedListener> listeners = new HashSet<>();      // feed listeners
    AsyncTask<Void, Void, Either<Throwable, UpdateStats>> updateTask = null;           // task to load updates
    AsyncTask<Void, Void, List<ReportEntry>> loadTask = null;                 // task loading one report type

    private UpdateManager() {}

    // Resolves a resource from the prefix, the suffix and the type's name; type must be 0 to 3 or
    // the array lookup throws.
    public static int showNotice(Context context, String prefix, int type, String suffix) {

        CharSequence typeName = typeNames[type];

        return ResourceLookup.findResourceIdMin(context, prefix,
                1, new CharSequence[] { suffix, typeName });
    }

    public final List<ReportEntry> getPages(int type) {
        return pages[type];
    }

    public final void setPages(int type, List<ReportEntry> list) {
        pages[type] = list;
    }

    // Clears the updating flag only; a running update task keeps going.
    public static void reset() {
        if (instance != null) {
            instance.updating = false;
        }
    }

    public static boolean isUpdating() {
        return instance != null && instance.updating;
    }

    public final void stopUpdate() {
        cancelUpdateTask();
    }

    // Queues each type not already waiting; the check ignores the type currently loading, which
    // can therefore be queued again. With an empty queue and no load running, type 0 starts at
    // once and 1, 2 and 3 wait in order.
    public final void queueAllTypes() {
        for (int type : typeIds) {
            boolean found = false;

            for (int pendingType : pendingTypes) {
                if (pendingType == type) {
                    found = true;
                    break;
                }
            }

            if (!found) {
                pendingTypes.add(type);
                startNextLoad();
            }
        }
    }

    /**
     * Loads the reports of the given type from the store.
     */
    final List<ReportEntry> loadPage(int type) {
        return repository.getReports(type);
    }

    // Keeps at most one load running: the head of the queue starts only when the slot is empty,
    // and FeedLoadTask calls this again after finishing to chain the next type.
    final void startNextLoad() {
        if (loadTask == null && pendingTypes.size() > 0) {
            int type = pendingTypes.remove(0);
            loadTask = AsyncTaskExecutor.execute(new FeedLoadTask(this, type), new Void[0]);
        }
    }

    // Clearing the field as well frees the slot, so a later startNextLoad can begin a new load at
    // once.
    public final void cancelLoads() {
        pendingTypes.clear();

        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
    }

    private void cancelUpdateTask() {
        if (updateTask != null) {
            updateTask.cancel(true);
            updateTask = null;
        }
    }

    public final boolean hasUpdateTask() {
        return updateTask != null;
    }

    public final boolean isLoading() {
        return loadTask != null;
    }

    public static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }

        return instance;
    }

    // Cancelling first means only the newest update task can report; updating stays true until
    // reset().
    public final void startUpdate() {
        cancelUpdateTask();
        updating   = true;
        updateTask = AsyncTaskExecutor.execute(new UpdateCheckTask(this), new Void[0]);
    }

}
