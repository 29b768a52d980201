/*
 * Keeps a set of resource files described by a manifest, each stored as a blob named by its SHA-1,
 * either under OBJECTS_DIR or, when an entry prefers it and external storage is writable, in an
 * app directory on external storage. A single instance is created by init and reached through
 * getInstance. refresh, run in the background by startUpdate, fetches a manifest into a temporary
 * file, downloads its blobs and marks it ready. applyTempManifest then swaps it in, clears the
 * parsed-object cache and notifies change listeners. Readers resolve a key through the current
 * manifest to a blob path and fetch missing blobs on demand.
 */
package app.transit;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.collection.LruCache;

import de.allavan.uptrade.android.core.EosApplication;

import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Manages resource files described by a manifest.
 *
 * Resources are fetched from the server and cached in local storage.
 */
public class ResourceManager {
    private static String TAG = ResourceManager.class.getSimpleName();

    /**
     * Relative directory that holds a just-fetched density manifest until all its blobs are in
     * place; refresh then renames the file into OBJECTS_DIR.
     */
    private static final String TEMP_DIR = "temp" + File.separatorChar;
    /**
     * Relative prefix for the current manifest and for internally stored blobs; see getBlobPath
     * for the blob layout.
     */
    private final static String OBJECTS_DIR = "objects" + File.separatorChar;

    /**
     * Static cache of the external-storage write check: isWritable computes it on first use, and
     * checkWritable recomputes it before every download attempt in loadEntry.
     */
    private static boolean storageChecked = false;
    private static boolean canWriteStorage;
    private final FileStore fileStore;

    /**
     * Holds information about the current application instance.
     */
    private final TransportConfig appInfo;

    private final Context context;
    /**
     * Read once from the default display; it picks the density-specific manifest name and is set
     * on every bitmap decoded by getBitmap.
     */
    private final int densityDpi;

    private final ManifestLoader manifestLoader;

    /**
     * Held weakly so the static instance does not keep a listener alive; getListener returns null
     * once the listener has been collected.
     */
    private WeakReference<ResourceListener> listenerRef = null;

    /**
     * The current version of the manifest file.
     */
    private ResourceManifest manifest = null;

    /**
     * Notified by applyTempManifest; because this is a HashSet, the same listener is registered
     * only once.
     */
    private final Collection<ChangeListener> listeners = new HashSet<ChangeListener>();

    /**
     * The temporary manifest, usually downloaded but not yet in use.
     */
    private ResourceManifest tempManifest = null;

    /**
     * When true, refresh still fetches the manifest but downloads no blobs and deletes nothing.
     */
    private boolean downloadsDisabled = false;

    /**
     * Set only after every required blob of tempManifest was fetched and its file was renamed into
     * OBJECTS_DIR; reset when a new temp manifest is taken or when the ready one is applied.
     */
    private boolean tempManifestReady;

    /**
     * When true, refresh fetches no manifest. It only checks the current one through downloadAll
     * without retry, returning false at the first missing file or mismatched text-like file.
     */
    private boolean forceRefresh = false;

    /**
     * Bound to the looper of the thread that constructs the manager, so progress callbacks posted
     * by the background refresh run on that thread.
     */
    private Handler handler = new Handler();

    /**
     * Bitmap cache for the live time of this instance.
     */
    private LruCache<String, Bitmap> bitmapCache = new BitmapLruCache();

    /**
     * The running update task, which UpdateTask clears when it is done. isDownloading treats null
     * or cancelled as stopped, which is how downloadAll learns of cancellation.
     */
    AsyncTask<Void, Integer, Boolean> downloadTask = null;

    private static ResourceManager INSTANCE = null;

    /**
     * Parsed JSON resources keyed by resource key; emptied by applyTempManifest so later loads
     * parse the new manifest's blobs.
     */
    private final TreeMap<String, Object> objectCache = new TreeMap<String, Object>();

    private Exception downloadError;

    private boolean ready = true;

    /**
     * Creates an instance of the resource manager.
     */
    private ResourceManager(Application app) {
        context = app;
        appInfo = EosApplication.getAppCore();
        fileStore = new FileStore(app);
        fileStore.fixPipedFileNames(app);

        WindowManager wm = (WindowManager)app.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        d.getMetrics(outMetrics);
        this.densityDpi = outMetrics.densityDpi;

        manifestLoader = new ManifestLoader(fileStore, createFetcher());

        // A missing or unreadable cached manifest is only logged. manifest then stays null, so
        // hasManifest is false and every key lookup throws AdjustmentLoadException until a refresh
        // and applyTempManifest provide one.
        try {
            String path = ManifestLoader.manifestName(appInfo.getAppName(), densityDpi);
            // The same objects path that refresh renames a completed temp manifest to.
            String manifestPath = OBJECTS_DIR + path;
            this.manifest = manifestLoader.loadCached(manifestPath);
        } catch (Exception ex) {
            AppLog.warn(TAG, ex);
        }
    }

    /**
     * Initializes a new instance of the resource manager using the given application context.
     * @param context The application context.
     */
    public static void init (Application context) {
        // Replaces any previous instance; a construction failure is logged and rethrown unchecked,
        // leaving INSTANCE as it was.
        try {
            INSTANCE = new ResourceManager(context);
        } catch (Exception ex) {
            AppLog.warn(TAG, ex);
            throw new RuntimeException("could not create resource manager", ex);
        }
    }

    public static ResourceManager getInstance () {
        // Only init creates the instance, so calls before a successful init fail here.
        if (INSTANCE == null) {
            throw new IllegalStateException("not initialized");
        }
        return INSTANCE;
    }

    /**
     * Creates an new instance of the resource fetcher.
     * @return The created instance.
     */
    private ResourceRequest createFetcher() {
        // loadEntry makes a fresh fetcher for every attempt, each with its own response stream;
        // the ManifestLoader keeps the one made in the constructor.
        return new ResourceRequest(context, TransportConfig.HOSTS, "/resources/", "/checkManifest.php");
    }

    public final FileStore getFileStore () {
        return fileStore;
    }

    /**
     * Checks whether there is a local manifest file.
     */
    public final boolean hasManifest() {
        return this.manifest != null;
    }

    /**
     * Hashes every required blob on disk, so it reads all of them; false when no manifest is
     * loaded.
     */
    public final boolean isUpToDate () {
        return hasManifest() && verifyManifest(this.manifest);
    }

    /**
     * Gets the creation date of the local manifest.
     */
    public final Datetime getManifestInfo() {
        // Throws NullPointerException when no manifest is loaded; check hasManifest first.
        return this.manifest.getCreateDate();
    }

    public final String getManifestVersion() {
        return this.manifest != null ? this.manifest.getRevision() : "none";
    }

    public final boolean verifyEntry(ManifestResource entry) {
        // Hashes the file at the entry's read location and compares it case-insensitively with the
        // manifest SHA-1, storing download state 2 on a match and 3 otherwise.
        String path = resolveFile(entry, false);
        String hash = fileStore.computeSha1(path);

        boolean ok = entry.getSha1().equalsIgnoreCase(hash);
        if (!ok) {
            entry.setDownloadState(3);
        }
        else {
            entry.setDownloadState(2);
        }
        return ok;
    }

    private boolean verifyManifest(ResourceManifest manifest) {
        // Stops at the first required entry that fails hasMatchingHash; optional entries are
        // skipped, and a manifest without resources counts as verified.
        for (Map.Entry<String, ManifestResource> pair : manifest.getResources().entrySet()) {
            ManifestResource entry = pair.getValue();
            String path = resolveFile(entry, false);
            if (entry.isOptional()) {
                continue;
            }
            if (!fileStore.hasMatchingHash(path, entry.getSha1())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Promotes and activates the temporary manifest set.
     * If the temporary manifest is not available, an exception will be thrown.
     */
    public final void applyTempManifest() {
        // Only possible after refresh fully downloaded the temp manifest; a second call throws
        // because the flag is cleared below.
        if (!tempManifestReady) {
            throw new IllegalStateException("temporary manifest is not available");
        }

        // drop the current resource set and replace with the temporary manifest
        manifest = tempManifest;
        tempManifest = null;
        tempManifestReady = false;
        // Cached objects were parsed from the old manifest's blobs, so they are dropped before
        // listeners reload.
        objectCache.clear();
        notifyChanged();
    }

    private void notifyChanged () {
        for (ChangeListener listener : listeners) {
            listener.onChanged();
        }
    }

    public final void addListener (ChangeListener listener) {
        listeners.add(listener);
    }

    public final void removeListener (ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells whether the temporary manifest is fully downloaded and ready to use.
     */
    public final boolean isTempManifestReady() {
        return tempManifestReady;
    }

    /**
     * Gets the download size of the temporary manifest, or 0 if there is none.
     */
    public final int getDownloadSize() {
        return this.tempManifest == null ? 0 : this.tempManifest.getDownloadSize(this);
    }

    /**
     * Walks every entry of source. checkTypes restricts hash checks of existing files to text, xml
     * and html types, and retry chooses between refetching a missing or damaged file and failing
     * at once. Returns false for a null source, when no uncancelled update task is registered, or
     * when a refetch gave up; otherwise returns true.
     */
    private boolean downloadAll(ResourceManifest source, boolean checkTypes, boolean retry) {
        if (source == null) {
            return false;
        }
        // Running sum of the sizes of entries that were absent when visited, posted before each
        // entry as progress against total; files already on disk add nothing.
        int progress = 0;

        final Set<Map.Entry<String, ManifestResource>> entries = source.getResources().entrySet();
        final int total = source.getDownloadSize(this);
        boolean retVal = true;

        for (final Map.Entry<String, ManifestResource> pair : entries) {

            // stop when the download task has been cancelled
            if (!isDownloading()) {
                return false;
            }

            ManifestResource entry = pair.getValue();
            // Posted before the optional check, so skipped optional entries still produce a
            // callback with an unchanged value.
            handler.post(new ProgressNotifier(this, progress, total));
            if (entry.isOptional()) {
                continue;
            }

            // Resolving for write first moves or drops a copy in the other storage location, so
            // path is where the blob must finally be.
            String path = resolveFile(entry, true);

            // Stays true for a missing file, so a missing file is refetched exactly like a damaged
            // one.
            boolean delete = true;
            boolean exists = fileStore.fileExists(path);

            if (exists) {
                // with type checking only text files are verified against their hash
                boolean enableTypeCheck = !checkTypes || (entry.getType().startsWith("text/") || entry.getType().endsWith("/xml") || entry.getType().endsWith("/html"));
                if (enableTypeCheck) {
                    // deleteIfHashMismatch removes a damaged file and then returns true, so delete
                    // means the file must be fetched again.
                    delete = fileStore.deleteIfHashMismatch(path, entry.getSha1());
                } else {
                    delete = false;
                }
            }

            if (delete) {
                // Without retry, the first missing or damaged required file ends the walk with
                // false.
                if (!retry) {
                    return false;
                }

                // fixup missing or damaged file and retry.
                int maxRetry = 3;
                // At most three single-attempt loadEntry calls. maxRetry reads 3, 2 and 1 before
                // them, and the check at 0 breaks leaving -1, which marks failure below. A
                // successful call breaks with maxRetry at 0 or more. Cancellation leaves the loop
                // without marking failure; the next outer pass, if any, returns false.
                while (this.isDownloading()) {
                    if (maxRetry-- <= 0 || this.loadEntry(entry, 1)) {
                        break;
                    }
                }
                if (maxRetry < 0) {
                    retVal = false;
                }
            }

            // Counted whether or not the fetch succeeded.
            if (!exists) {
                progress += entry.getSize();
            }
        }
        return retVal;
    }

    /**
     * Makes up to tries attempts to put the entry's blob at its write location and returns true
     * only if the file then matches the manifest hash. The entry's downloaded flag is set for the
     * duration and cleared in the outer finally on every exit after the null check.
     */
    public final boolean loadEntry (ManifestResource entry, int tries) {
        if (entry == null) throw new NullPointerException("entry");

        String path = resolveFile(entry, false);
        // A leftover file from an entry marked failed is deleted and its state reset to 0, so the
        // blob is fetched afresh.
        if (fileStore.fileExists(path) && entry.isFailed()) {
            fileStore.deleteFile(path);
            entry.setDownloadState(0);
        }

        entry.setDownloaded(true);
        InputStream stream = null;
        boolean result = false;
        try {
            // tries is checked before decrementing, so 3 allows three attempts, while 0 or less
            // allows none and the method returns false.
            while(!result && tries-- > 0) {
                // Reset so that if checkWritable or resolveFile throws, the hash check below does
                // not reuse the previous attempt's path.
                path = null;
                try {
                    // Refreshes the static writability flag that resolveFile reads through
                    // isWritable, so a storage change between attempts moves the write location.
                    checkWritable();
                    path = resolveFile(entry, true);

                    // An existing file is not fetched again; the hash check in finally decides
                    // whether it counts.
                    if (path != null && !fileStore.fileExists(path)) {
                        ResourceRequest fetcher = createFetcher();
                        fetcher.fetchFromPath(appInfo.getAppName(), entry.getSha1());

                        stream = fetcher.getResponseStream();

                        try {
                            // A write failure is only logged; the hash check in finally then
                            // reports the attempt as failed.
                            fileStore.writeStream(path, stream);
                        } catch (FileStoreException ex) {
                            AppLog.warn(TAG, ex);
                        }
                    }
                } catch (Exception ex) {
                    AppLog.warn(TAG, ex);
                } finally {
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException ignore) {
                        }
                    }
                    // the attempt succeeded if the file is present with a matching hash
                    result = !fileStore.deleteIfHashMismatch(path, entry.getSha1());
                }
            }
        } finally {
            entry.setDownloaded(false);
        }
        return result;
    }

    private static boolean checkWritable() {
        // A SecurityException counts as not writable; either way the answer is stored for
        // isWritable.
        try {
            canWriteStorage = FileStore.getExternalStorageDir().canWrite();
        } catch (SecurityException ex) {
            canWriteStorage = false;
        }
        storageChecked = true;
        return canWriteStorage;
    }

    private static boolean isWritable() {
        // Checks only on first use; later calls return the stored answer until loadEntry runs
        // checkWritable again.
        if (!storageChecked) {
            checkWritable();
        }
        return canWriteStorage;
    }

    /**
     * Deletes any resources which are not used by the specified manifest.
     * @param current A resource manifest object which defines the actual resources,
     *        that must be preserved.
     */
    private void cleanObsolete(ResourceManifest current) {
        // Gathers every file under the app's files directory and the external app directory, and
        // removes from that set the current manifest file and one blob per entry. The leftovers
        // that lie under an objects directory or are density manifests are deleted; other files
        // are kept.
        assert current != null;

        String pkgName = context.getPackageName();
        String appName = appInfo.getAppName();
        // The same writability flag that resolveFile uses, so the copy kept for an external entry
        // matches where reads look first.
        boolean shared = isWritable();
        Collection<String> filesFound = new HashSet<String>();

        fileStore.collectFiles(context.getFilesDir(), filesFound);
        fileStore.collectFiles(new File(FileStore.buildAppDirPath(pkgName, appName)),
                filesFound);

        String manifestFile = current.getManifestPath();
        if (manifestFile != null){
            filesFound.remove(fileStore.resolvePath(manifestFile));
        }

        for (Map.Entry<String, ManifestResource> pair : current.getResources().entrySet()) {
            ManifestResource entry = pair.getValue();

            // keep the object on external storage if it is used from there
            boolean deleted = false;
            // When both copies exist, only the one chosen here leaves the set; the other stays and
            // is removed in the deletion pass below.
            if (shared && entry.isExternal()) {
                String blob = getBlobFile(pkgName, appName, entry.getSha1());
                deleted = filesFound.remove(fileStore.resolvePath(blob));
            }

            // otherwise keep the one on internal storage
            if (!deleted) {
                String blob = getBlobPath(entry.getSha1());
                filesFound.remove(fileStore.resolvePath(blob));
            }
        }

        // from left over files, delete those in the <app>/objects paths and density manifests
        for (String path : filesFound) {
            boolean obsolete = path.startsWith(fileStore.resolvePath("objects"))
                    || path.startsWith(FileStore.buildAppFilePath(context.getPackageName(), appInfo.getAppName(), "objects"))
                    || ManifestLoader.isDensityManifest(path);

            if (obsolete) {
                fileStore.deleteFile(path);
            }
        }
    }

    /**
     * Returns null without queuing when the entry is null, already marked as downloading or
     * already cached; otherwise the returned task clears the mark when it ends.
     */
    private AsyncTask<?, ?, ?> startDownload(ManifestResource entry) {
        assert entry != null;

        if (entry == null || entry.isDownloaded() || isEntryCached(entry)) {
            return null;
        }

        // mark the entry so that it doesn't get enqueued twice
        entry.setDownloaded(true);
        ManifestEntryTask task = new ManifestEntryTask(this, entry);
        AsyncTaskExecutor.execute(task, new Void[0]);
        return task;
    }

    /**
     * Opens the points database.
     * @return A database object.
     * @throws AdjustmentLoadException
     */
    public final SQLiteDatabase getDatabase() throws AdjustmentLoadException {
        // readText yields the resolved path of the points blob, not its text. An unloaded manifest
        // or a missing points entry throws from here, before the try.
        String file = readText("points");
        SQLiteDatabase db = null;

        try {
            if (file != null) {
                db = DatabaseCache.openDatabase(file);
            }
            if (db == null) {
                // Caught below and rewrapped, so callers see "database is not available" with the
                // cause attached.
                throw new AdjustmentLoadException();
            }
            return db;
        }
        catch (Exception ex) {
            throw new AdjustmentLoadException("database is not available", ex);
        }
        finally {
            // Whenever no database opened, the points entry is queued for a background download so
            // a later call may succeed; the exception still reaches the caller.
            if (db == null) {
                startDownload(getEntry("points"));
            }
        }
    }

    /**
     * Parses the adjustments file and returns the requested adjustments definition.
     * @param type The adjustment key.
     * @return Information about the requested adjustments.
     * @throws AdjustmentLoadException
     */
    public final FormScreen getAdjustment(String type) throws AdjustmentLoadException {
        // Parsed once per manifest through loadJson's cache and then looked up by code; a missing
        // blob, a parse error or an unknown code each surface as AdjustmentLoadException.
        CodeLookup lookup = loadJson("adjustments", CodeLookup.class);

        if (lookup == null) {
            throw new AdjustmentLoadException("Adjustments are not available");
        }

        FormScreen adjustments = lookup.getByCode(type);
        if (adjustments == null) {
            throw new AdjustmentLoadException("Adjustments for \"" + type + "\" are not available.");
        }
        return adjustments;
    }

    /**
     * Returns null instead of throwing AdjustmentLoadException; runtime exceptions still
     * propagate.
     */
    public final FormScreen tryGetAdjustment(String type) {
        try {
            return getAdjustment(type);
        } catch (AdjustmentLoadException ex) {
            return null;
        }

    }

    /**
     * path is a resource key and also the cache key. A cache hit returns at once; otherwise the
     * blob is opened (fetched first if needed), parsed with the shared Gson into type and cached.
     * For example, getAdjustment's first call parses the adjustments blob, and later calls return
     * that same CodeLookup until applyTempManifest clears the cache.
     */
    private <T> T loadJson(String path, Type type) throws AdjustmentLoadException {
        // try to read from cache
        T objects = null;
        try {
            objects = (T)objectCache.get(path);
        } catch (ClassCastException ex) {
            throw new AdjustmentLoadException("invalid type for " + path + ": " + type,  ex);
        }

        if (objects != null) {
            return objects;
        }

        InputStream stream = openStream(path);
        try {
            objects = JsonRegistry.getGson().fromJson(new InputStreamReader(stream), type);
        } catch (JsonParseException ex) {
            AppLog.error(TAG, "parsing of " + path + " failed");
            AppLog.warn(TAG, ex);
            throw new AdjustmentLoadException("parsing of json file failed", ex);
        }

        // A null parse result is stored but reads back as a miss, so such a key is parsed again on
        // the next call.
        objectCache.put(path, objects);
        return objects;
    }

    public final Bitmap getBitmap (String path) {
        // Lowercased before lookup, so Icon and icon share one cache slot and one manifest key.
        path = StringUtils.toLowerCase(path);

        Bitmap bitmap = bitmapCache.get(path);
        if (bitmap == null) {
            InputStream stream = null;

            // Any failure, including a missing entry, yields null and caches nothing, so the next
            // call tries again; decoded bitmaps carry the screen density.
            try {
                stream = openStream(path);
                bitmap = BitmapFactory.decodeStream(stream);
                if (bitmap != null) {
                    bitmap.setDensity(densityDpi);
                    bitmapCache.put(path, bitmap);
                }
            }
            catch (AdjustmentLoadException ignore) {
            } catch (Exception ex) {
                AppLog.warn(TAG, ex);
            } finally {
                IoUtils.close(stream);
            }
        }
        return bitmap;
    }

    public final boolean isEntryCached (ManifestResource entry) {
        // True only for an entry not marked failed whose file exists at its read location, either
        // the preferred copy or the other one; a FileStoreException counts as not cached.
        if (entry == null) {
            return false;
        }

        if (entry.isFailed()) {
            return false;
        }

        try {
            String path = resolveFile(entry, false);
            return fileStore.fileExists(path);
        } catch (FileStoreException ignore) {
            return false;
        }
    }

    public final boolean isResourceCached (String resourceKey) {
        try {
            // An unloaded manifest or an unknown key counts as not cached rather than as an error.
            return isEntryCached(getEntry(resourceKey));
        } catch (AdjustmentLoadException ex) {
            return false;
        }
    }

    /**
     * Resolves the resource file identified by the given key to its path.
     * @param key Identifier of the resource file. This is usually just the file name without
     * extension.
     * @return The resolved path of the specified resource file, or null if it is not available.
     * @throws AdjustmentLoadException
     */
    public final String readText(String key) throws AdjustmentLoadException {
        ManifestResource entry = getEntry(key);
        // Resolves for write, which moves or drops a stray copy in the other location, but it
        // neither checks that the file exists nor fetches it.
        String path = resolveFile(entry, true);

        if (path != null) {
            try {
                return fileStore.resolvePath(path);
            } catch (FileStoreException ignore) {
            }
        }

        return null;
    }

    private static String getBlobPath(String hash) {
        String path = null;

        if (hash != null) {
            // Splits the hash after two characters into a subdirectory: hash ab12cd gives
            // objects/ab/12cd.blob. A one-character hash makes insert throw
            // StringIndexOutOfBoundsException; a null hash gives null.
            String dirName = new StringBuffer(hash).insert(2, File.separatorChar).toString();
            path = OBJECTS_DIR + dirName + ".blob";
        }
        return path;
    }

    private static String getBlobFile(String pkgName, String appName, String hash) {
        String path = null;

        if (hash != null && pkgName != null) {
            // Same layout under the app directory, for example <appdir>/objects/ab/12cd.blob; a
            // null hash or package name gives null.
            String dirName = new StringBuffer(hash).insert(2, File.separatorChar).toString();
            path = FileStore.buildAppDirPath(pkgName, appName) + File.separatorChar + OBJECTS_DIR + dirName + ".blob";
        }
        return path;
    }

    /**
     * Resolves the given resource to a file name.
     * @param entry Resource entry.
     * @return The file name.
     */
    public final String resolveFile(ManifestResource entry, boolean forWrite) {
        // Picks the getBlobFile path in the external app directory when the entry prefers external
        // storage and it is writable, else the getBlobPath path, and treats the other path as the
        // alternate. For reading, the alternate is returned when only it exists; for writing, the
        // alternate is tidied so that a single copy remains.
        boolean prefExternal = entry.isExternal();
        boolean allowExternal = isWritable();

        String localFile = getBlobFile(context.getPackageName(), appInfo.getAppName(), entry.getSha1());
        String extFile = getBlobPath(entry.getSha1());
        String fileName = prefExternal && allowExternal ? localFile : extFile;
        String alternate = prefExternal && allowExternal ? extFile : localFile;

        // both candidate file names are required
        if (localFile == null || extFile == null) {
            // Happens when the entry's hash or the package name is null.
            return null;
        }

        boolean blobExists = fileStore.fileExists(fileName);
        boolean altExists = fileStore.fileExists(alternate);

        if (forWrite) {
            // If both copies exist, the alternate is deleted. If only the alternate exists, it is
            // moved to the external location when that is the target, but deleted when the target
            // is internal, so that blob is fetched again.
            if (altExists) {
                if (blobExists) {
                    fileStore.deleteFile(alternate);
                }
                else {
                    // fixup: move the file to the correct location
                    if (prefExternal && allowExternal) {
                        fileStore.renameFile(alternate, fileName);
                    }
                    else {
                        fileStore.deleteFile(alternate);
                    }
                }
            }
            if (prefExternal && allowExternal) {
                // The .nomedia marker in the app directory keeps Android's media scanner away from
                // the external blobs.
                createNoMediaFile();
            }
        }
        else {
            // Reads fall back to the other copy, so a blob in either location is usable before a
            // write tidies it.
            if (!blobExists && altExists) {
                fileName = alternate;
            }
        }
        return fileName;
    }

    private void createNoMediaFile () {
        // Created only if absent; IO and security failures are logged and ignored.
        String path = FileStore.buildAppFilePath(context.getPackageName(), appInfo.getAppName(), ".nomedia");
        if (!fileStore.fileExists(path)) {
            try {
                fileStore.touchFile(path);
            }
            catch (IOException ex) {
                AppLog.warn(TAG, ex);
            }
            catch (SecurityException ex) {
                AppLog.warn(TAG, ex);
            }
        }
    }

    public final ManifestResource getEntry(String key) throws AdjustmentLoadException {
        // Like findEntry, but an unknown key throws AdjustmentLoadException naming the key.
        ManifestResource entry = findEntry(key);

        if (entry == null) {
            throw new AdjustmentLoadException("entry could not be found: " + key);
        }
        return entry;
    }

    public final ManifestResource findEntry(String key) throws AdjustmentLoadException {
        // Throws while no manifest is loaded; otherwise returns whatever the manifest holds for
        // key.
        if (manifest == null) {
            throw new AdjustmentLoadException("manifest is not loaded");
        }
        return manifest.getResource(key);
    }

    public final String getEntryPath (ManifestResource entry) {
        // The read location resolved to a full path; the file is neither checked nor fetched.
        String path = resolveFile(entry, false);
        return fileStore.resolvePath(path);
    }

    public final InputStream openStream(String key) throws AdjustmentLoadException {
        return openEntryStream(getEntry(key));
    }

    private FileInputStream openEntryStream(ManifestResource entry) throws AdjustmentLoadException {
        assert entry != null;

        // if resource is not cached, fetch it from the server.
        if (!isEntryCached(entry)) {
            // A single attempt whose result is ignored; if it failed, the open below fails and is
            // reported with the path.
            loadEntry(entry, 1);
        }
        String path = resolveFile(entry, true);
        try {
            return fileStore.openInputStream(path);
        } catch (Exception ex) {
            throw new AdjustmentLoadException("Could not load resource: \"" + path + "\"", ex);
        }
    }

    public final String readResourceText(String key) throws AdjustmentLoadException {
        ManifestResource entry = getEntry(key);
        return readEntryText(entry);
    }

    public final String readEntryText(ManifestResource entry) throws AdjustmentLoadException {
        if (entry == null) {
            throw new AdjustmentLoadException("entry is null");
        }
        try {
            // Unlike openStream, this does not fetch a missing blob; any read error is wrapped in
            // AdjustmentLoadException.
            String path = resolveFile(entry, true);
            return fileStore.readString(path);
        } catch (Exception ex) {
            throw new AdjustmentLoadException(ex);
        }
    }

    /**
     * Called in the background through ManifestUpdateCheck. Forced mode only re-verifies the
     * current manifest and returns that result. Otherwise it fetches the density manifest into
     * TEMP_DIR and downloads its blobs with retries, marking it ready for applyTempManifest when
     * all arrive; without a pending temp manifest it repairs or cleans the current set instead.
     * The non-forced path returns true.
     */
    public final boolean refresh () {
        // Posted first, so the listener's argument-less onProgress arrives before any per-entry
        // progress.
        handler.post(new ManagerStartNotifier(this));

        boolean retVal = true;
        if (forceRefresh) {
            retVal = downloadAll(this.manifest, true, false);
        }
        else {
            String density = ManifestLoader.manifestName(appInfo.getAppName(), densityDpi);
            String manifestFile = OBJECTS_DIR + density;
            String tempFile = ResourceManager.TEMP_DIR + density;

            ResourceManifest newManifest = null;
            downloadError = null;

            ManifestLoader loader = manifestLoader;
            newManifest = loader.fetch(manifestFile, tempFile, appInfo.getAppName(), densityDpi);

            if (newManifest == null) {
                Exception lastException = loader.getLastException();
                if (lastException != null) {
                    downloadError = lastException;
                }
            }

            // If fetching yields nothing but a temp manifest file is on disk, that file is parsed
            // and its blobs are downloaded below.
            if (newManifest == null && fileStore.fileExists(tempFile)) {
                newManifest = ResourceManifest.fromJson(
                        fileStore.readString(tempFile),
                        tempFile);
            }

            // A pending temp manifest is only replaced by a non-null one, so a failed fetch keeps
            // it and its ready flag. When none was pending, the result, possibly null, is taken
            // and readiness is reset.
            if (this.tempManifest == null || newManifest != null) {
                this.tempManifestReady = false;
                this.tempManifest = newManifest;
            }

            // download everything currently in the temporary manifest (if any)
            if (!downloadsDisabled) {
                if (this.tempManifest != null) {
                    // Only a complete download moves the temp file to the objects path and sets
                    // the ready flag; otherwise the temp file stays for the next refresh.
                    if (downloadAll(this.tempManifest, false, true)) {
                        fileStore.renameFile(tempFile, manifestFile);
                        this.tempManifest.setManifestPath(manifestFile);
                        tempManifestReady = true;
                    }
                } else if (this.manifest != null) {

                    // Cleanup runs only after every required file verified; after a repair it
                    // waits for a later refresh.
                    if (!verifyManifest(this.manifest)) {
                        // fixup current manifest files
                        downloadAll(this.manifest, false, true);
                    } else {
                        // remove files that are not in the current manifest (any more)
                        cleanObsolete(this.manifest);
                    }
                }
            }
        }
        return retVal;
    }

    public final void setDownloadsDisabled(boolean disabled) {
        // Refused while an uncancelled update task is registered, so the flag cannot change
        // mid-refresh.
        if (isDownloading()) {
            throw new IllegalStateException("cannot change property while downloading");
        }
        this.downloadsDisabled = disabled;
    }

    public final AsyncTask<?, ?, ?> startUpdate () {
        UpdateCheck check = new ManifestUpdateCheck(this);
        UpdateTask task = new UpdateTask(this, check);
        // Registered so downloadAll can poll isDownloading; cancelling the returned task stops the
        // download loops at their next check.
        this.downloadTask = AsyncTaskExecutor.execute(task, new Void[0]);
        return task;
    }

    public final ResourceListener getListener () {
        return this.listenerRef != null ? this.listenerRef.get() : null;
    }

    public final void setListener (ResourceListener listener) {
        // Passing null clears the listener.
        this.listenerRef = listener != null
                ? new WeakReference<ResourceListener>(listener)
                : null;
    }

    public final void setForceRefresh(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    private boolean isDownloading() {
        // False when no update task is registered, so downloadAll called outside startUpdate stops
        // at its first entry.
        return this.downloadTask != null
                && !this.downloadTask.isCancelled();
    }
}
