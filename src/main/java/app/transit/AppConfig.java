/*
 * Loads a JSON object from the ResourceManager resource "config" into a map held by one shared
 * instance and answers typed lookups on it. init must run before getInstance, getStore or getState
 * return anything but null, and all three return the same object. reload replaces the map and
 * caches the Debug flag. Plain lookups return null for absent keys, while getValue and load throw
 * LookupException.
 */
package app.transit;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The app configuration: a JSON object (key to value) kept as the resource "config". It is read at
 * start and again on every resource change. Objects become Maps, arrays Lists, whole numbers
 * Integer (or Long) and other numbers Double.
 */
public final class AppConfig {

    private static final String TAG = AppConfig.class.getSimpleName();

    /** Resource key of the configuration file. */
    public static final String RESOURCE_KEY = "config";

    /** Collection of server URLs, e.g. "http://127.0.0.1:8080". */
    public static final String SERVER_URLS = "ServerUrls";
    /** String paths that replace the default service paths. */
    public static final String STATION_MONITOR = "StationMonitorPath";
    public static final String PERSONAL_TIMETABLE = "PersonalTimetablePath";
    public static final String KM_PERSONAL_TIMETABLE = "KmPersonalTimetablePath";
    public static final String KEY_SURROUNDING_PATH = "SurroundingPointsPath";
    public static final String REPORT_FOLDER = "ReportFolderPath";
    public static final String crashReportKey = "CrashReportPath";
    /** Present when feedback is offered; FEEDBACK_EMAIL is the address. */
    public static final String FEEDBACK = "Feedback";
    public static final String FEEDBACK_EMAIL = "FeedbackEmail";
    /** Objects mapping names case-insensitively to other names. */
    public static final String VEHICLE_TYPE_MAPPING = "VehicleTypeMapping";
    public static final String VEHICLE_TYPE_NAMES = "VehicleTypeNames";
    public static final String CARSHARING_ICON_MAPPING = "CarsharingIconMapping";
    public static final String ICON_ALIAS_KEY = "IconAliases";
    /** Objects {minLat, minLon, maxLat, maxLon}. */
    private static final String HOME_REGION = "HomeRegion";
    private static final String FALLBACK_REGION = "FallbackRegion";
    /** List of the app's own region names. */
    private static final String REGIONS = "Regions";
    /** List of terminus alternative names that departure rows do not show. */
    private static final String HIDDEN_ALT_NAMES = "HiddenAltNames";
    /** Booleans, false when absent. */
    private static final String USE_DRAWING_CACHE = "UseDrawingCache";
    private static final String DEBUG = "Debug";

    /**
     * Target type for parsing, so the top level must be a JSON object; an array at the top makes
     * reload fail.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, Object>>() {}.getType();
    /**
     * Tries Integer, then Long, then Double: "42" gives Integer 42, "3000000000" overflows int and
     * gives Long, and "1.5" fails both whole-number parses and gives Double 1.5.
     */
    private static final Gson GSON = new GsonBuilder().setObjectToNumberStrategy(in -> {
        final String number = in.nextString();
        try {
            return Integer.valueOf(number);
        } catch (NumberFormatException e) {
        }
        try {
            return Long.valueOf(number);
        } catch (NumberFormatException e) {
        }
        return Double.valueOf(number);
    }).create();

    /**
     * Null until init runs; each init replaces it with a new instance.
     */
    private static AppConfig instance;

    /** Null while no configuration is loaded. */
    private Map<String, Object> values;
    /**
     * Cached from the Debug key by each successful reload; disableDebug clears it only until the
     * next reload.
     */
    private boolean debug;

    private AppConfig() {
    }

    /**
     * Loads the configuration. A missing or invalid resource is only logged, and the
     * configuration stays not ready until a later reload succeeds.
     */
    public static void init() {
        // The instance is assigned before reload, so after a failed load getInstance still returns
        // an object, and isReady reports false.
        instance = new AppConfig();
        try {
            instance.reload();
        } catch (LookupException e) {
            AppLog.warn(TAG, e);
        }
    }

    public static AppConfig getInstance() {
        return instance;
    }

    public static AppConfig getStore() {
        return instance;
    }

    public static AppConfig getState() {
        return instance;
    }

    /**
     * Reads the configuration resource again. On failure no configuration is loaded.
     */
    public final void reload() throws LookupException {
        // Cleared before the read so that a failing read cannot leave the previous map in place.
        values = null;
        try {
            // Every failure, whether reading the resource or parsing it, is wrapped in one
            // LookupException.
            values = GSON.fromJson(ResourceManager.getInstance().readResourceText(RESOURCE_KEY), MAP_TYPE);
        } catch (Exception e) {
            throw new LookupException("configuration could not be loaded", e);
        }
        // Only a JSON true enables debugging; a string "true" does not. This line runs only after
        // a successful read, so a failed reload keeps the earlier debug value.
        debug = Boolean.TRUE.equals(get(DEBUG));
    }

    public final boolean isReady() {
        return values != null;
    }

    /**
     * Returns the value, or null if the key is absent.
     */
    public final Object get(String key) {
        return values == null ? null : values.get(key);
    }

    /**
     * Follows the keys through nested objects. Throws if any key is absent; a JSON null gives
     * null.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getValue(String... keys) throws LookupException {
        // Starts at the whole map. With no configuration loaded the first key already throws, and
        // with no keys the whole map is returned.
        Object value = values;
        for (String key : keys) {
            // A key that holds JSON null passes this check, but a further key below it then throws
            // because null is not a Map.
            if (!(value instanceof Map) || !((Map<?, ?>) value).containsKey(key)) {
                throw new LookupException("no configuration value for " + Arrays.toString(keys));
            }
            value = ((Map<?, ?>) value).get(key);
        }
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // uses the value.
        return (T) value;
    }

    public final Object load(String key) throws LookupException {
        return getValue(key);
    }

    /**
     * Returns the cell, or null if the table, row or column is absent.
     */
    public final Object getTableValue(String table, String row, String column) {
        // Example: getTableValue("A", "B", "C") reads values["A"]["B"]["C"], and any missing level
        // gives null instead of an exception.
        try {
            return getValue(table, row, column);
        } catch (LookupException e) {
            return null;
        }
    }

    /**
     * Returns a case-insensitive map of the object under key, or null if there is none.
     */
    @SuppressWarnings("unchecked")
    public final CaseMap getCaseMap(String key) {
        // Works on a HashMap copy, so the loaded configuration map itself is never handed to
        // CaseMap.lowerKeysOf.
        final Object map = get(key);
        return map instanceof Map
                ? new CaseMap(CaseMap.lowerKeysOf(new HashMap<String, Object>((Map<String, Object>) map)), true)
                : null;
    }

    /**
     * Like getCaseMap, but an absent object gives CaseMap.EMPTY.
     */
    public final CaseMap getMapping(String key) {
        final CaseMap map = getCaseMap(key);
        return map == null ? CaseMap.EMPTY : map;
    }

    public final GeoBounds getHomeRegion() {
        return getBounds(HOME_REGION);
    }

    public final GeoBounds getFallbackRegion() {
        return getBounds(FALLBACK_REGION);
    }

    private GeoBounds getBounds(String key) {
        final Object bounds = get(key);
        if (!(bounds instanceof Map)) {
            return null;
        }
        final Map<?, ?> map = (Map<?, ?>) bounds;
        // All four keys must hold numbers; an absent one makes the unboxing throw
        // NullPointerException, and a non-number throws ClassCastException.
        return new GeoBounds(((Number) map.get("minLat")).doubleValue(), ((Number) map.get("minLon")).doubleValue(),
                ((Number) map.get("maxLat")).doubleValue(), ((Number) map.get("maxLon")).doubleValue());
    }

    public final boolean containsRegion(String region) {
        final Object regions = get(REGIONS);
        // Uses the list's equals, so a region name matches only with the same case and spacing.
        return regions instanceof Collection && ((Collection<?>) regions).contains(region);
    }

    public final DepartureFilter getDisplayOptions() {
        final Object hidden = get(HIDDEN_ALT_NAMES);
        // A missing or non-list value is passed on as null.
        return new DepartureFilter(hidden instanceof Collection ? (Collection<?>) hidden : null);
    }

    public final boolean useDrawingCache() {
        // Read from the map on every call, unlike the Debug flag, which is cached.
        return Boolean.TRUE.equals(get(USE_DRAWING_CACHE));
    }

    public final boolean isDebugEnabled() {
        return debug;
    }

    /**
     * Switches debugging off until the next reload.
     */
    public final void disableDebug() {
        debug = false;
    }

    /**
     * No analytics service is attached, so events are only logged.
     */
    public final void trackEvent(String category, String action, String label, String value) {
        Log.i(TAG, "event " + category + "/" + action + "/" + label + "/" + value);
    }

    /**
     * Turns a line name into a configuration key, e.g. " S1 " into "S1".
     */
    public static String toKey(String name) {
        // Only trims; case and inner spaces are kept.
        return name == null ? null : name.trim();
    }

    /**
     * Turns a line name into a resource file name, e.g. "S 1" into "s-1".
     */
    public static String toFileName(String name) {
        // Lower-cases with German rules, then replaces each space and slash separately: "Bus/Tram
        // 61" gives "bus-tram-61", and two spaces give two dashes.
        return name == null ? null : name.trim().toLowerCase(Locale.GERMAN).replace(' ', '-').replace('/', '-');
    }

    /**
     * Turns a line id into a resource file name, like toFileName.
     */
    public static String toFileId(String id) {
        return toFileName(id);
    }
}
