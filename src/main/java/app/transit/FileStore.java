/*
 * Reads, writes, renames, hashes and deletes files for the app, resolving every relative path
 * against the app's internal files directory through resolveFile, so callers can pass either
 * relative or absolute paths. writeStream, writeString and renameFile create missing parent
 * directories first, while deletions climb upward removing directories that become empty. Most I/O
 * failures surface as FileStoreException, though computeSha1, collectFiles, fixPipedFileNames and
 * deleteIfHashMismatch log or swallow errors and return a fallback instead. The static helpers
 * build paths under external storage and do not use the files directory.
 */
package app.transit;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.Collection;

public class FileStore {
    private static final String TAG = FileStore.class.getSimpleName();
    /**
     * Held for resolveFile and collectFiles, which both look up the internal files directory
     * through it.
     */
    private final Context context;

    public FileStore(Context c) {
        context = c;
    }

    public final String resolvePath(String path) {
        // Only builds the path; the file need not exist.
        return resolveFile(path).getAbsolutePath();
    }

    // Streams

    public final void writeStream(String path, InputStream stream) {
        FileOutputStream out = null;
        try {
            File file = resolveFile(path);
            ensureParentDir(file);
            out = new FileOutputStream(file);
            // Copies in 32 KB chunks until read returns -1, replacing any existing file; the input
            // stream is left open for the caller and only the output is closed.
            byte[] buf = new byte[32768];
            int count = 0;
            while ((count = stream.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
        } catch (IOException e) {
            throw new FileStoreException("could not write to file: " + path, e);
        } finally {
            if (out != null) {
                try {
                    // Close errors are swallowed so they cannot replace an exception already
                    // thrown from the try block.
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Turns flat names containing '|' into nested paths by replacing each '|' with the path
     * separator, e.g. "maps|tile.png" becomes "maps/tile.png", and renameFile creates the new
     * subdirectory. Only the top level of the given Context's files directory is scanned, and a
     * '|' at index 0 alone does not trigger a rename.
     */
    public final void fixPipedFileNames(Context context) {
        try {
            File file = context.getFilesDir();
            if (!file.isDirectory()) {
                throw new IllegalArgumentException("file is not a directory");
            }
            String path = file.getAbsolutePath() + File.separatorChar;
            for (File f : file.listFiles()) {
                if (!f.isDirectory()) {
                    String name = f.getName();
                    if (name.indexOf('|') > 0) {
                        try {
                            renameFile(path + name, path + name.replace('|',
                                    File.separatorChar));
                        } catch (FileStoreException e) {
                            // A failed rename is logged and the loop moves on to the next file.
                            AppLog.warn(TAG, e);
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            AppLog.warn(TAG, e);
        }
    }

    public final void writeString(String path, String string) {
        FileOutputStream fos = null;
        try {
            File file = resolveFile(path);
            ensureParentDir(file);
            fos = new FileOutputStream(file);
            // getBytes uses the platform default charset, and any existing file is truncated and
            // overwritten.
            fos.write(string.getBytes());
        } catch (IOException e) {
            throw new FileStoreException("String konnte nicht unter dem Pfad: "
                    + path + " gespeichert werden", e);
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Sicherstellen, dass die Elternverzeichnisse der uebergebenen Datei
     * angelegt sind
     */
    private static void ensureParentDir(File file) {
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of mkdirs is ignored; if the directories cannot be made, the following
            // FileOutputStream fails and that error is reported instead.
            parent.mkdirs();
        }
    }

    /**
     * Erzeugt ein File-Objekt. Relative Pfade werden auf das interne
     * /data/data/.../files/ Verzeichnis bezogen, absolute bleiben unveraendert.
     * 
     * @param name
     *            Dateiname
     * @return File-Objekt.
     */
    private File resolveFile(String name) {
        File file = new File(name);

        if (!file.isAbsolute()) {
            // Example: "cache/a.json" becomes <filesDir>/cache/a.json, while "/sdcard/a.json" is
            // returned as is.
            file = new File(context.getFilesDir().getAbsolutePath()
                    + File.separatorChar + name);
        }

        return file;
    }

    public final boolean fileExists(String path) {
        // Passing null as the hash turns hasMatchingHash into a pure existence check.
        return hasMatchingHash(path, null);
    }

    public final boolean hasMatchingHash(String path, String sha1) {
        File file = resolveFile(path);
        // The hash is only computed when the file exists and a hash is given; the comparison is
        // exact, so the expected value must be lowercase hex like computeSha1's output.
        return file.exists()
                && (sha1 == null || computeSha1(path).compareTo(sha1) == 0);
    }

    /**
     * Returns false when the source is missing or an existing destination cannot be deleted; an
     * existing destination is replaced, not merged.
     */
    public final boolean renameFile(String source, String destination) {
        try {
            boolean success = false;
            File src = resolveFile(source);
            if (src.exists()) {
                File dest = resolveFile(destination);
                if (dest.exists()) {
                    if (!deleteFileAndEmptyParents(dest)) {
                        return false;
                    }
                }
                ensureParentDir(dest);
                // versucht umzubenennen und kopiert, wenn das fehlschlaegt.
                success = src.renameTo(dest);
                // renameTo can fail, e.g. across mount points, so the file is copied and the
                // source removed along with any parents left empty.
                if (!success) {
                    try {
                        copyFile(src, dest);
                        deleteFileAndEmptyParents(src);
                    } catch (IOException e) {
                        AppLog.warn(TAG, e);
                    }
                }
            }
            return success;
        } catch (Exception e) {
            // Any exception, including a SecurityException, is wrapped so callers see a single
            // exception type.
            throw new FileStoreException("Rename von '" + source
                    + "' nach '" + destination + "' fehlgeschlagen", e);
        }
    }

    private static void copyFile(File src, File dest) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = new FileOutputStream(dest).getChannel();
        try {
            // A single transferTo call from position 0 over the whole source size.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            inChannel.close();
            outChannel.close();
        }
    }

    /**
     * @throws IOException
     *             Is thrown when blob could not be copied to html
     */
    public final String copyBlobToHtml(String file) throws IOException {
        File src = resolveFile(file);
        // Every ".blob" in the path is replaced, e.g. "pages/a.blob" becomes "pages/a.html"; the
        // destination's parent directory must already exist.
        File dest = resolveFile(file.replace(".blob", ".html"));

        copyFile(src, dest);

        return dest.getAbsolutePath();
    }

    public final String computeSha1(String fileName) {
        InputStream is = null;
        try {
            MessageDigest crypt = MessageDigest.getInstance("SHA1");
            is = openInputStream(fileName);
            byte[] buf = new byte[1024];
            int count;
            while ((count = is.read(buf)) != -1) {
                crypt.update(buf, 0, count);
            }
            byte[] sha1hash = crypt.digest();
            StringBuilder result = new StringBuilder();
            for (int i = 0; i < sha1hash.length; i++) {
                // Adding 0x100 forces three hex digits so substring(1) keeps exactly two with a
                // leading zero: byte 0x0a gives 266, "10a", then "0a"; a 20-byte digest yields 40
                // characters.
                result.append(Integer.toString((sha1hash[i] & 0xff) + 0x100,
                        16).substring(1));
            }
            return result.toString();
        } catch (Exception e) {
            // Any failure, including a missing or unreadable file, is logged and returns an empty
            // string instead of throwing.
            AppLog.warn(TAG, e);
            return "";
        } finally {
            IoUtils.close(is);
        }
    }

    // collectors

    public final void collectFiles(File root, Collection<String> result) {
        // A null root is rejected at once rather than failing deep in the recursion.
        if (root == null) {
            throw new NullPointerException();
        }
        // Descends depth-first and adds the absolute path of every regular file under root; a root
        // that does not exist adds nothing.
        collectFilesRecursive(root, result, context.getFilesDir()
                .getAbsolutePath());
    }

    private void collectFilesRecursive(File root, Collection<String> result,
            final String filesDirPath) {
        try {
            if (root.exists()) {
                if (root.isDirectory()) {
                    File[] files = root.listFiles();
                    // listFiles returns null on I/O errors or denied access, so such a directory
                    // is treated as empty.
                    if (files != null) {
                        for (File file : files) {
                            collectFilesRecursive(file, result, filesDirPath);
                        }
                    }
                } else {
                    result.add(root.getAbsolutePath());
                }
            }
        } catch (SecurityException e) {
            // A SecurityException skips only the subtree where it occurred; paths gathered so far
            // stay in result.
            AppLog.warn(TAG, e);
        }
    }

    // simple getters

    public final FileInputStream openInputStream(String name) {
        try {
            return new FileInputStream(resolveFile(name));
        } catch (IOException e) {
            throw new FileStoreException("File '" + name
                    + "' konnte nicht als InputStream geladen werden", e);
        }
    }

    public final String readString(String path) {
        // The stream opened here is closed by readStream.
        return readStream(openInputStream(path));
    }

    public final boolean deleteFile(String path) {
        File file = resolveFile(path);
        // A missing file reports false without attempting deletion.
        return file.exists() ? deleteFileAndEmptyParents(file) : false;
    }

    private static String readStream(InputStream is) {
        StringBuilder result = new StringBuilder();
        BufferedReader br = null;
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String s;
            while ((s = br.readLine()) != null) {
                // readLine strips line terminators, so lines are joined without separators: "a\nb"
                // reads as "ab".
                result.append(s);
            }
        } catch (IOException e) {
            throw new FileStoreException(
                    "InputStream konnte nicht in einen String umgewandelt werden",
                    e);
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                }
            }
            if (isr != null) {
                try {
                    isr.close();
                } catch (Exception e) {
                }
            }
        }
        return result.toString();
    }

    /**
     * Datei (über den relativen oder absoluten Pfad) und alle dadurch leer
     * gewordenen Elternverzeichnisse löschen.
     * 
     * @param file
     *            Datei die gelöscht werden soll
     * @return True, wenn Datei gelöscht werden konnte. Sonst false.
     */
    private boolean deleteFileAndEmptyParents(final File file) {
        boolean success = false;
        if (file != null) {
            File parent = file.getParentFile();
            // The parent is captured before deletion so the climb can continue from it; the return
            // value reflects only this file's own deletion, not the parents'.
            success = file.delete();
            // The climb stops at the first parent that still has entries or cannot be listed.
            if (parent != null && parent.list() != null) {
                if (parent.list().length == 0) {
                    deleteFileAndEmptyParents(parent);
                }
            }
        }
        return success;
    }

    /**
     * Liefert true, wenn die Datei fehlt oder wegen abweichendem Hash
     * geloescht wurde.
     */
    public final boolean deleteIfHashMismatch(String path, String sha1) {
        try {
            // A missing file counts as a mismatch and is reported as true.
            if (!hasMatchingHash(path, null)) {
                return true;
            }
            String currentSha1 = computeSha1(path);
            // A failed hash comes back from computeSha1 as an empty string and is compared like
            // any other value.
            if (!currentSha1.equals(sha1)) {
                deleteFile(path);
                return true;
            }
        } catch (Exception e) {
        }
        // Reached when the hash matches or when an exception was swallowed above.
        return false;
    }

    // static path building

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * gibt den AppDirPath zurueck
     * 
     * @param type
     *            type der abgelegten Daten
     */
    public static String buildAppDirPath(String type, String packageName) {
        // Example: type "cache" and package "p" give <external storage>/FahrInfo/cache.p.
        return getExternalStorageDir().getAbsolutePath() + File.separatorChar
                + "FahrInfo" + File.separatorChar + type + "." + packageName;
    }

    /**
     * 
     * @param type
     *            Nutzungsart
     * @param fileName
     *            Dateiname
     * @return AppFiles-Pfad
     */
    public static String buildAppFilePath(String type, String packageName, String fileName) {
        return buildAppDirPath(type, packageName) + File.separatorChar + fileName;
    }

    // toucher

    public final void touchFile(String filePath) throws IOException {
        File file = resolveFile(filePath);
        if (file.exists()) {
            // An existing file only has its modification time set to now; if that fails, a bare
            // IOException is raised.
            boolean touchFile = file.setLastModified(System.currentTimeMillis());
            if (!touchFile) {
                throw new IOException();
            }
        } else {
            // A missing file is created empty; its parent is not created, so createNewFile throws
            // IOException when the directory is missing.
            file.createNewFile();
        }
    }
}
