/*
 * Holds the user's settings in memory, backed by a SharedPreferences file, and builds the rows of
 * the settings screen. The single instance reads every value in load(), fills in defaults and
 * migrates an older search provider entry, then writes back once if anything was added. Rows built
 * by buildMainItems and buildTabItems register this object as their observer, so
 * onAdjustmentChanged receives each pick and commits the matching key at once.
 * getSearchProviderItems maps the selected provider names to products through TransportRegistry.
 */
package app.transit;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.collection.ArrayMap;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AppSettings implements OnAdjustmentChangedListener {
    /**
     * Built by the first getInstance call, which also reads every setting, and returned by every
     * later call.
     */
    private static AppSettings instance;
    private static final String TAG = AppSettings.class.getSimpleName();

    private boolean graphicalTimetableEnabled; // Settings_graphical_timetable_enabled
    private int departureTimeStyle;            // Settings_departure_time_style
    private int arrivalInterval;               // Settings_notification_arrival_interval
    private int departureInterval;             // Settings_notification_departure_interval
    private boolean readContactsAllowed;       // Settings_read_contacts_allowed
    private boolean closeConfirmation;         // Settings_activity_close_confirmation

    private int surroundingFlags;              // Settings_surrounding_flags

    /**
     * Maps each route name from TransportRegistry to an on/off flag; after load every known route
     * has an entry.
     */
    private ArrayMap<String, Boolean> surroundingOptions; // Settings_surrounding_options
    /**
     * Names of the selected search providers; after load each entry names a registry line that has
     * tags.
     */
    private ArrayList<String> searchProviders; // Settings_search_providers

    private SharedPreferences prefs;
    /**
     * Set during loading when a default was filled in or an old value migrated; load then saves
     * once, and save clears it.
     */
    private boolean needsSave = false;

    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings();
        }

        return instance;
    }

    private AppSettings() {
        EosApplication application = EosApplication.getInstance();
        EosApplication.getAppCore();
        // Mode 0 opens the file as private to the app; the file name comes from DresdenConfig.
        prefs = application.getSharedPreferences(
                DresdenConfig.getPreferencesName(), 0);
        load();
    }

    public final SharedPreferences getPrefs() {
        return prefs;
    }

    /**
     * Reads each scalar with its default (graphical timetable on, time style 0, arrival interval
     * 1, departure interval 5, contacts allowed, close confirmation on), then the two JSON-backed
     * settings. buildMainItems calls it too, so the screen shows what is stored.
     */
    private void load() {
        EosApplication.getAppCore();
        graphicalTimetableEnabled = prefs.getBoolean("Settings_graphical_timetable_enabled", true);
        departureTimeStyle        = prefs.getInt("Settings_departure_time_style", 0);

        arrivalInterval = prefs.getInt("Settings_notification_arrival_interval", 1);
        departureInterval = prefs.getInt("Settings_notification_departure_interval", 5);

        readContactsAllowed = prefs.getBoolean("Settings_read_contacts_allowed", true);
        closeConfirmation   = prefs.getBoolean("Settings_activity_close_confirmation", true);

        // Both calls may set needsSave, so they must run before the check below.
        loadSurroundingOptions();
        loadSearchProviders();

        // save if defaults were filled in or old settings were migrated
        if (needsSave) {
            save();
        }
    }

    private void loadSurroundingOptions() {
        ArrayMap<String, Boolean> surroundingOptions = new ArrayMap<String, Boolean>();

        // Without a stored entry the empty map stays in use and is filled below; a JSON parse
        // error is logged and also leaves the empty map.
        if (prefs.contains("Settings_surrounding_options")) {
            String json = prefs.getString("Settings_surrounding_options", "{}");
			// Gson needs the full generic type, which the TypeToken subclass captures, to build an
			// ArrayMap of Booleans rather than a raw map.
			Type type = new BooleanMapTypeToken(this).getType();

            try {
                surroundingOptions = new Gson().fromJson(json, type);
            } catch (JsonParseException e) {
                AppLog.warn(TAG, e);
            }
        }

        // Any route missing from the map is switched on; a stored map holding only route A with a
        // registry of A and B gets B set to true and triggers a save. Entries for routes no longer
        // in the registry are kept.
        for (ErrorGroup route : TransportRegistry.getInstance().getRoutes()) {
            if (!surroundingOptions.containsKey(route.getName())) {
                surroundingOptions.put(route.getName(), Boolean.TRUE);
                needsSave = true;
            }
        }

        this.surroundingOptions = surroundingOptions;
    }

    /**
     * Takes the list from the JSON entry, else from the older space-separated entry, else the
     * default of all tagged lines; only the last two mark the settings for saving.
     */
    private void loadSearchProviders() {
        ArrayList<String> searchProviders = null;

        if (prefs.contains("Settings_search_providers")) {
            String json = prefs.getString("Settings_search_providers", "[]");
			Type type = new StringListTypeToken(this).getType();

            // A parse error leaves the list null, so the default branch below replaces it.
            try {
                searchProviders = new Gson().fromJson(json, type);
            } catch (JsonParseException e) {
                AppLog.warn(TAG, e);
            }
        } else if (prefs.contains("Settings_additional_mobility_supplier")) {
            // fall back to reading the old settings
            String settings = prefs.getString("Settings_additional_mobility_supplier", "");
            // Repeated spaces give empty strings: "Bus  Rail" splits into Bus, an empty string and
            // Rail, which become bus and rail after the length check and lower-casing.
            String[] names = settings.split(" ");

            searchProviders = new ArrayList<String>();
            for (String name : names) {
                if (name.length() > 0) {
                    // Locale.US keeps lower-casing independent of the device language.
                    searchProviders.add(name.toLowerCase(Locale.US));
                }
            }

            needsSave = true;
        }

        if (searchProviders == null) {
            // default: all providers for which hasTags() is set
            List<ErrorDefinition> searchProviderDefs = TransportRegistry.getInstance().getLines();
            searchProviders = new ArrayList<String>();

            for (ErrorDefinition def : searchProviderDefs) {
                if (def.hasTags()) {
                    searchProviders.add(def.getName());
                }
            }

            needsSave = true;
        } else {
            // drop providers that are unknown or not available
            TransportRegistry registry = TransportRegistry.getInstance();

            // Walking backwards lets remove(i) run without shifting the entries still to be
            // visited.
            for (int i = searchProviders.size() - 1; i >= 0; i--) {
                String def = searchProviders.get(i);
                ErrorDefinition definition = registry.getLineByKey(def);


                // Names from either stored source are kept only if the registry knows the key and
                // that line still has tags.
                if (definition == null || !definition.hasTags()) {
                    searchProviders.remove(i);
                }
            }
        }

        this.searchProviders = searchProviders;
    }

    /**
     * Writes every setting through one editor and commits synchronously; the map and the list are
     * stored as JSON from JsonRegistry's Gson.
     */
    public final void save() {
        SharedPreferences.Editor e = prefs.edit();

        e.putBoolean("Settings_graphical_timetable_enabled", graphicalTimetableEnabled);
        e.putInt("Settings_departure_time_style", departureTimeStyle);

        e.putInt("Settings_notification_arrival_interval", arrivalInterval);
        e.putInt("Settings_notification_departure_interval", departureInterval);

        e.putBoolean("Settings_read_contacts_allowed", readContactsAllowed);
        e.putBoolean("Settings_activity_close_confirmation", closeConfirmation);

        e.putInt("Settings_surrounding_flags", surroundingFlags);

        e.putString("Settings_surrounding_options", JsonRegistry.getGson().toJson(surroundingOptions));
        e.putString("Settings_search_providers", JsonRegistry.getGson().toJson(searchProviders));

        needsSave = false;
        e.commit();
    }

    /**
     * Turns a missing string resource into an empty string so titles and descriptions are never
     * null.
     */
    private static String resolveString(Context context, String key) {
        String s = ResourceLookup.findStringResource(context, new CharSequence[] { key });
        return s == null ? "" : s;
    }

    /**
     * Reloads first, then returns the two tab rows, the close-confirmation row and, when feedback
     * is configured, a feedback row.
     */
    public final ArrayList<AdjustmentRow> buildMainItems(Activity ctx, TitledDialog dialog) {
        load();
        ArrayList<AdjustmentRow> rows = new ArrayList<AdjustmentRow>();

        // The ids search and notifications are the two tab ids that buildTabItems recognises.
        rows.add(new TitledFragmentRow(ctx, "Settings_title_search", "search", dialog));
        rows.add(new TitledFragmentRow(ctx, "Settings_title_notification", "notifications", dialog));

        String key, value;
        AdjustmentItem adjustmentItem;

        key = "Settings_activity_close_confirmation" + "_" + (closeConfirmation ? "0" : "1");
        value = closeConfirmation ? "1" : "0";
        // Choice id "1" means enabled; onAdjustmentChanged tests the value against "1", so the ids
        // and that test must stay in step.
        adjustmentItem = new StringAdjustmentItem(
                resolveString(ctx, "Settings_activity_close_confirmation"),
                resolveString(ctx, "Settings_activity_close_confirmation" + "_desc"),
                "Settings_activity_close_confirmation", key, value, new AdjustmentChoice[]{
                        createOption(ctx, "1", R.string.Settings_activity_close_confirmation_0),
                        createOption(ctx, "0", R.string.Settings_activity_close_confirmation_1),
        });

        // Registering routes the user's pick back to onAdjustmentChanged, which persists it.
        adjustmentItem.registerObserver(this);
        rows.add(new SingleChoiceDialog(ctx, (StringAdjustmentItem) adjustmentItem));

        if (AppConfig.getInstance().get(AppConfig.FEEDBACK) != null) {
            // add only if feedback is configured
            rows.add(new FeedbackRow(ctx));
        }

        return rows;
    }

    /**
     * Builds one tab's rows from the current field values without reloading; an unknown tabId
     * yields an empty list.
     */
    public final ArrayList<AdjustmentRow> buildTabItems(Context context, TitledDialog dialog,
            String tabId) {
        ArrayList<AdjustmentRow> rows = new ArrayList<AdjustmentRow>();
        EosApplication.getAppCore();
        String key, value;
        AdjustmentItem adjustmentItem;

        if ("search".equals(tabId)) {
            key = "Settings_graphical_timetable_enabled" + "_0";
            value = graphicalTimetableEnabled ? "1" : "0";
            adjustmentItem = new StringAdjustmentItem(
                    resolveString(context, "Settings_graphical_timetable_enabled"),
                    resolveString(context, "Settings_graphical_timetable_enabled" + "_desc"),
                    "Settings_graphical_timetable_enabled", key, value, new AdjustmentChoice[]{
                            createOption(context, "1", R.string.Settings_graphical_timetable_enabled_0),
                            createOption(context, "0", R.string.Settings_graphical_timetable_enabled_1),
            });

            adjustmentItem.registerObserver(this);
            rows.add(new SingleChoiceDialog(context, (StringAdjustmentItem) adjustmentItem));

            key = "Settings_departure_time_style" + "_0";
            // The style int is shown as its decimal string, so 0 and 1 match the choice ids;
            // onAdjustmentChanged parses it back.
            value = departureTimeStyle + "";
            adjustmentItem = new StringAdjustmentItem(
                    resolveString(context, "Settings_departure_time_style"),
                    resolveString(context, "Settings_departure_time_style" + "_desc"),
                    "Settings_departure_time_style", key, value, new AdjustmentChoice[]{
                            createOption(context, "0", R.string.Settings_departure_time_style_0),
                            createOption(context, "1", R.string.Settings_departure_time_style_1),
            });

            adjustmentItem.registerObserver(this);
            rows.add(new SingleChoiceDialog(context, (StringAdjustmentItem) adjustmentItem));

            // Names and choices are collected in parallel, so index i of searchProviderNames
            // belongs to choice i; the selected names are passed separately as the values.
            ArrayList<String> searchProviderNames = new ArrayList<>();
            List<String> searchProvidersValues = ListUtil.copyOf(searchProviders);

            List<AdjustmentChoice> searchProviderItems = new ArrayList<>(4);

            for (ErrorDefinition searchProvider : TransportRegistry.getInstance().getLines()) {
                int domain = searchProvider.getDomainCode();
                List<ErrorTag> tags = searchProvider.getTags();

                // Lines with domain code 1 or without tags are not offered; every other line gets
                // a choice labelled by a resource looked up from the provider prefix and the line
                // name.
                if (domain != 1 && tags.size() > 0) {
                    searchProviderNames.add(searchProvider.getName());
                    searchProviderItems.add(createOption(context, searchProvider.getName(),
                            ResourceLookup.findResourceId(context, "string", new CharSequence[] {
                                    "Settings_search_provider", searchProvider.getName() })));
                }
            }

            // The multi-choice row is left out when no line qualifies.
            if (searchProviderItems.size() > 0) {
                adjustmentItem = new ListAdjustmentItem(resolveString(context, "Settings_search_providers"),
                        resolveString(context, "Settings_search_providers" + "_desc"),
                        "Settings_search_providers", searchProviderNames, searchProvidersValues,
                        searchProviderItems.toArray(new AdjustmentChoice[searchProviderItems
                                .size()]));
                adjustmentItem.registerObserver(this);
                rows.add(new MultiChoiceDialog(context, (ListAdjustmentItem) adjustmentItem));
            }

            key = "Settings_read_contacts_allowed" + "_0";
            value = readContactsAllowed ? "1" : "0";
            adjustmentItem = new StringAdjustmentItem(
                    resolveString(context, "Settings_read_contacts_allowed"),
                    resolveString(context, "Settings_read_contacts_allowed" + "_desc"),
                    "Settings_read_contacts_allowed", key, value, new AdjustmentChoice[]{
                            createOption(context, "1", R.string.Settings_read_contacts_allowed_0),
                            createOption(context, "0", R.string.Settings_read_contacts_allowed_1),
            });
            adjustmentItem.registerObserver(this);
            rows.add(new SingleChoiceDialog(context, (StringAdjustmentItem) adjustmentItem));

        } else if ("notifications".equals(tabId)) {
            rows.add(new NotificationRow(context, "Settings_active_notifications", dialog));

            key = "Settings_notification_arrival_interval";
            // Each choice id is the interval as a decimal string, so a stored 5 shows as "5" and
            // is parsed back to 5.
            value = arrivalInterval + "";
            adjustmentItem = new StringAdjustmentItem(
                    resolveString(context, "Settings_notification_arrival_interval"),
                    resolveString(context, "Settings_notification_arrival_interval" + "_desc"),
                    key, "Settings_notification_interval_1", value,
                    new AdjustmentChoice[] {
                        createOption(context, "1",  R.string.Settings_notification_interval_1),
                        createOption(context, "2",  R.string.Settings_notification_interval_2),
                        createOption(context, "5",  R.string.Settings_notification_interval_5),
                        createOption(context, "10", R.string.Settings_notification_interval_10),
                        createOption(context, "15", R.string.Settings_notification_interval_15),
                        createOption(context, "20", R.string.Settings_notification_interval_20),
                        createOption(context, "30", R.string.Settings_notification_interval_30),
                        createOption(context, "60", R.string.Settings_notification_interval_60),
                    });

            adjustmentItem.registerObserver(this);
            rows.add(new SingleChoiceDialog(context, (StringAdjustmentItem) adjustmentItem));
        }

        return rows;
    }

    /**
     * The label is resolved at once from the resource id; the third AdjustmentChoice argument is
     * null for every option built here.
     */
    private static AdjustmentChoice createOption(Context context, String id, int resourceId) {
        String label = context.getString(resourceId);
        return new AdjustmentChoice(id, label, null);
    }

    public final boolean isGraphicalTimetableEnabled() {
        return graphicalTimetableEnabled;
    }

    public final int getDepartureTimeStyle() {
        return departureTimeStyle;
    }

    public final int getArrivalInterval() {
        return arrivalInterval;
    }

    public final int getDepartureInterval() {
        return departureInterval;
    }

    public final boolean isReadContactsAllowed() {
        return readContactsAllowed;
    }

    public final boolean isCloseConfirmation() {
        return closeConfirmation;
    }

    /**
     * Each setter updates the field and commits only its own key, leaving needsSave untouched.
     */
    public final void setGraphicalTimetableEnabled(boolean graphicalTimetableEnabled) {
        this.graphicalTimetableEnabled = graphicalTimetableEnabled;
        this.prefs.edit().putBoolean("Settings_graphical_timetable_enabled", graphicalTimetableEnabled).commit();
    }

    public final void setDepartureTimeStyle(int departureTimeStyle) {
        this.departureTimeStyle = departureTimeStyle;
        this.prefs.edit().putInt("Settings_departure_time_style", departureTimeStyle).commit();
    }

    /**
     * The tab is kept only in storage, so getCurrentTab always reads the preferences.
     */
    public final void setCurrentTab(String currentTab) {
        this.prefs.edit().putString("currentTab", currentTab).commit();
    }

    // returns null unless the stored value is a String
    public final String getCurrentTab() {
        // Reading through getAll avoids the ClassCastException that getString throws when the key
        // holds a non-String value.
        Object obj = this.prefs.getAll().get("currentTab");
        if (obj instanceof String) {
            return (String) obj;
        } else if (obj instanceof Integer) {
            return null;
        }

        return null;
    }

    /**
     * Dispatches on the item's key: each branch updates one field and commits only that key,
     * except search providers, which replace the list and write every setting through save().
     * Unknown keys are ignored.
     */
    @Override
    public final void onAdjustmentChanged(AdjustmentItem item) {
        String key = item.getKey();
        if (key.equals("Settings_graphical_timetable_enabled")) {
            setGraphicalTimetableEnabled("1".equals(item.getValue()));
        } else if (key.equals("Settings_departure_time_style")) {
            // The value is the chosen id string; a non-numeric value would throw
            // NumberFormatException.
            setDepartureTimeStyle(Integer.parseInt((String) item.getValue()));
        } else if (key.equals("Settings_notification_arrival_interval")) {
            this.arrivalInterval = Integer.parseInt((String) item.getValue());
            prefs.edit().putInt("Settings_notification_arrival_interval", arrivalInterval).commit();
        } else if (key.equals("Settings_notification_departure_interval")) {
            this.departureInterval = Integer.parseInt((String) item.getValue());
            prefs.edit().putInt("Settings_notification_departure_interval", departureInterval).commit();
        } else if (key.equals("Settings_read_contacts_allowed")) {
            boolean newValue = "1".equals(item.getValue());
            this.readContactsAllowed = newValue;
            prefs.edit().putBoolean("Settings_read_contacts_allowed", readContactsAllowed).commit();
        } else if (key.equals("Settings_activity_close_confirmation")) {
            boolean newValue = "1".equals(item.getValue());
            this.closeConfirmation = newValue;
            prefs.edit().putBoolean("Settings_activity_close_confirmation", closeConfirmation).commit();
        } else if (key.equals("Settings_search_providers")) {
            // The item's value becomes the field directly through an unchecked cast to ArrayList.
            searchProviders = (ArrayList<String>) item.getValue();
            save();
        }
    }

    /**
     * Passes the selected provider names to TransportRegistry for the matching product domains,
     * creating the settings instance if needed.
     */
    public static ProviderDomain[] getSearchProviderItems() {
        AppSettings settings = getInstance();

        return TransportRegistry.getInstance().getProductsFor(
                ListUtil.copyOf(settings.searchProviders));
    }

    /**
     * Sets all of the surrounding options at once.
     */
    public final void setSurroundingOptions(ArrayMap<String, Boolean> surroundingOptions) {
        // Replaces the map in memory only; it reaches storage at the next save().
        this.surroundingOptions = surroundingOptions;
    }

    public final ArrayMap<String, Boolean> getSurroundingOptions() {
        return surroundingOptions;
    }
}
