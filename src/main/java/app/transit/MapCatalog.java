/*
 * Builds the map list anew on each call: it reads the manifest's maps text through ResourceManager
 * and parses it with the shared Gson instance into MapDescriptor objects. Any failure on the way
 * is logged and yields an empty list.
 */
package app.transit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The network maps listed in the "maps" resource of the manifest (a JSON array of
 * MapDescriptor).
 */
public class MapCatalog {

    private static final String TAG = MapCatalog.class.getSimpleName();

    /**
     * The maps in resource order; empty when the resource is missing or unreadable.
     */
    public final List<MapDescriptor> getMaps() {
        try {
            String json = ResourceManager.getInstance().readResourceText("maps");
            MapDescriptor[] maps = JsonRegistry.getGson().fromJson(json, MapDescriptor[].class);
            // Gson returns null for empty input, which also ends in the empty list.
            if (maps != null) {
                // A fresh modifiable list, so callers may change it freely.
                return new ArrayList<MapDescriptor>(Arrays.asList(maps));
            }
        } catch (Exception e) {
            AppLog.warn(TAG, e);
        }
        return new ArrayList<MapDescriptor>();
    }
}
