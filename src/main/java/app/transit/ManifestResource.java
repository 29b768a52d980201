/*
 * One entry of a resource manifest, holding size, type, sha1 value, path and flags, plus a
 * download state kept only in memory. State 1 means downloaded and state 3 means failed.
 */
package app.transit;

public final class ManifestResource {

    private int size;
    private String type;
    private String sha1;
    private String path;
    private boolean external;
    private boolean optional;
    /**
     * Transient, so Gson by default neither reads nor writes it, and a deserialized entry starts
     * at 0.
     */
    private transient int downloadState = 0;
    private transient boolean pinned = false;

    final void setPath(String path) {
        this.path = path;
    }

    public final boolean isExternal() {
        return external;
    }

    public final boolean isOptional() {
        return optional;
    }

    public final int getSize() {
        return size;
    }

    public final String getType() {
        return type;
    }

    public final String getSha1() {
        return sha1;
    }

    public final String getPath() {
        return path;
    }

    @Override
    public final String toString() {
        return this.type + " - " + this.sha1 + " - " + this.path + (this.external ? " - external" : "");
    }

    public final boolean isDownloaded() {
        return downloadState == 1;
    }

    public final void setDownloaded(boolean downloaded) {
        this.downloadState = downloaded ? 1 : 0;
    }

    // Once downloaded, the state is no longer changed by this setter.
    public final void setDownloadState(int state) {
        // setDownloaded(false) is the only way out of state 1; for example, a call with 3 while
        // the state is 1 leaves isFailed false.
        if (this.downloadState != 1) {
            this.downloadState = state;
        }
    }

    public final boolean isFailed() {
        return downloadState == 3;
    }
}
