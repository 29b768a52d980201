/*
 * Loads resource manifests from a local file store or downloads them for a density bucket derived
 * from the screen dpi. fetch sends the SHA-1 of a local copy when one exists and writes a
 * successful response under baseName, where loadCached later finds it. A thrown failure is kept
 * for getLastException until the next fetch; a non-2xx reply returns null without recording one.
 */
package app.transit;

import android.os.Build;

import java.io.File;

public class ManifestLoader {

	private static final String TAG = ManifestLoader.class.getSimpleName();
	private final FileStore store;
	private final ResourceRequest downloader;
	private Exception lastException;

	public ManifestLoader(FileStore store, ResourceRequest downloader) {
		this.store = store;
		this.downloader = downloader;
	}

	public final ResourceManifest loadCached(String baseName) {
		if (store.fileExists(baseName)) {
			return ResourceManifest.fromJson(store.readString(baseName), baseName);
		}
		return null;
	}

	public static String manifestName(String baseName, int densityDpi) {
		return baseName + "_" + densityBucket(densityDpi) + ".manifest";
	}

	public static boolean isDensityManifest(String fileName) {
		if (fileName == null)
			return false;
		int sep = fileName.lastIndexOf(File.separatorChar);
		String name = fileName.substring(sep + 1);
		// Only the part after the last separator is tested, so "dir/icons_hdpi.manifest" matches
		// and "icons.manifest" does not.
		return name.matches(".*_.*dpi.*\\.manifest$");
	}

	private static String densityBucket(int dpi) {
		// API level 10 and older always use mdpi
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1)
			return "mdpi";
		// Example: 160 dpi gives hdpi, 240 gives xhdpi.
		if (dpi <= 150) {
			return "mdpi";
		} else if (dpi <= 230) {
			return "hdpi";
		}
		return "xhdpi";
	}

	public final ResourceManifest fetch(String appManifestFile,
	                                    String baseName,
	                                    String identifier,
	                                    int densityDpi) {
		ResourceManifest result = null;
		String json = null;
		String requestedHash = null;

		lastException = null;

		// The baseName copy's hash takes precedence over the app's manifest; with neither file
		// present, the hash stays null and no sha1 parameter is sent.
		if (store.fileExists(baseName)) {
			requestedHash = store.computeSha1(baseName);
		} else if (store.fileExists(appManifestFile)) {
			requestedHash = store.computeSha1(appManifestFile);
		}

		try {
			downloader.fetchResource(identifier, densityBucket(densityDpi), requestedHash);
			long responseCode = downloader.getResponseCode();
			if (responseCode >= 200 && responseCode < 300) {
				json = downloader.readResponse();
				// The body is stored before parsing, so an unparsable reply is still cached while
				// the result stays null.
				store.writeString(baseName, json);
			}

			if (json != null) {
				result = ResourceManifest.fromJson(json, baseName);
			}
		} catch (Exception e) {
			lastException = e;
			AppLog.warn(TAG, e);
		}
		return result;
	}

	public final Exception getLastException() {
		return lastException;
	}
}
