/*
 * A resource manifest parsed from JSON with Gson: a map from resource name to ManifestResource,
 * plus identifier, revision, resolution, sha1 and creation date. fromJson sets each entry's path
 * from its map key and records the base path, and getDownloadSize asks a ResourceManager which
 * required files are still missing.
 */
package app.transit;

import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.Map;

public class ResourceManifest {

    private Map<String, ManifestResource> resources = new HashMap<>();
    private String identifier;
    private String revision;
    private String resolution;
    private String mManifestPath = null;

    public final Map<String, ManifestResource> getResources() {
        return resources;
    }

    public final ManifestResource getResource(String resourceName) {
        // The name is lowercased before the lookup, so only map keys stored in lowercase can be
        // found.
        return resources.get(StringUtils.toLowerCase(resourceName));
    }

    private String sha1 = null;
    private Datetime createdate = null;

    public final String getRevision() {
        // A null revision is returned as an empty string, and a null create date as
        // Datetime.UNKNOWN.
        return revision == null ? "" : revision;
    }

    public final Datetime getCreateDate() {
        return createdate == null ? Datetime.UNKNOWN : createdate;
    }

    // Total size of the non-optional resources that are not stored yet.
    public final int getDownloadSize(ResourceManager manager) {
        int sum = 0;
        for (ManifestResource res : resources.values()) {
            // Optional resources are never counted; for example, 100 optional, 200 required and
            // missing, and 300 required and present give 200.
            boolean downloadRequired = !res.isOptional();
            if (downloadRequired) {
                final String filename = manager.resolveFile(res, false);
                downloadRequired = !manager.getFileStore().fileExists(filename);
            }

            if (downloadRequired) {
                sum += res.getSize();
            }
        }
        return sum;
    }

    static final String TAG = ResourceManifest.class.getSimpleName();

    public static ResourceManifest fromJson(String jsonString, String basePath) {
        ResourceManifest man = null;
        try {
            // A JsonParseException gives null. Gson also returns null for empty input, and that case
            // skips the setup below.
            man = JsonRegistry.getGson().fromJson(jsonString, ResourceManifest.class);
        } catch (JsonParseException e) {
            return null;
        }

        if (man != null) {
            man.mManifestPath = basePath;

            // Each resource's path comes from its map key and not from the JSON body, and null
            // entries are skipped.
            for (Map.Entry<String, ManifestResource> resource : man.resources.entrySet()) {
                ManifestResource mr = resource.getValue();
                if (mr != null) {
                    mr.setPath(resource.getKey());
                }
            }
        }

        return man;
    }

    public final String getManifestPath() {
        return mManifestPath;
    }

    public final void setManifestPath(String manifestPath) {
        this.mManifestPath = manifestPath;
    }
}
