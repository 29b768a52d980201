/*
 * Static registry that builds the tab list once in its static initializer, sorted by order, and
 * resolves tab titles and icons from resources named after the tab. MainTabActivity copies getTabs
 * into its own mutable list, and DrawerTabAdapter calls the title and icon lookups for each row.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.content.Context;

import app.transit.ResourceLookup;
import app.transit.ResourceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TabRegistry {

    /** {@link Comparator} used to sort the tabs by {@link Tab#order} */
    private static final Comparator<Tab> ORDER_COMPARATOR = new TabOrderComparator();

    /** sorted list of tabs */
    private static final List<Tab> TABS;

    public static String getTabTitle(Context context, Tab tab) {
        // A null result makes DrawerTabAdapter show the raw tab name instead.
        return ResourceLookup.findStringResourceMin(context, 3, new CharSequence[]{"tab", tab.name, "title"});
    }

    /**
     * The active and the plain icon are looked up under different names, and DrawerTabAdapter
     * treats a result of 0 as no icon.
     */
    public static int getTabIcon(Context context, Tab tab, boolean active) {
        final String tabName = tab.name;
        if (active) {
            return ResourceLookup.findResourceId(context, "drawable", new CharSequence[]{"ic_tab", tabName, "active"});
        } else {
            return ResourceLookup.findResourceId(context, "drawable", new CharSequence[]{"ic_tab", tabName});
        }
    }

    /*
     * Register default tabs.
     */

    static {
        // Keyed by tab name, so registering a second tab with the same name replaces the first.
        final HashMap<String, Tab> map = new HashMap<String, Tab>();

        registerTab(map, new TimetableTab("timetable"));

        registerTab(map, new MonitorTab("monitor"));

        registerTab(map, new SurroundingTab("surrounding"));

        registerTab(map, new MapsTab("maps"));

        registerTab(map, new ReportsTab("reports"));

        registerTab(map, new SettingsTab("settings"));

        // Checked only once, when the class initialises, so a resource cached later does not add
        // the imprint tab.
        if (ResourceManager.getInstance().isResourceCached("impress")) {
            registerTab(map, new ImprintTab("imprint"));
        }

        final ArrayList<Tab> list = new ArrayList<Tab>();
        // HashMap iteration order is arbitrary, so the sort by order fixes the drawer order; tabs
        // with equal order keep that arbitrary relative order.
        list.addAll(map.values());
        Collections.sort(list, ORDER_COMPARATOR);

        final ArrayList<String> enabled = new ArrayList<String>();
        for (Tab tab : list) {
            if (tab.enabled) {
                enabled.add(tab.name);
            }
        }

        Collections.unmodifiableMap(map);
        // The list cannot be modified, which is why MainTabActivity.refreshTabs works on a copy.
        TABS = Collections.unmodifiableList(list);
        Collections.unmodifiableList(enabled);
    }

    private static void registerTab(Map<String, Tab> map, Tab tab) {
        // put overwrites an existing entry with the same name.
        map.put(tab.name, tab);
    }

    public static List<Tab> getTabs() {
        return TABS;
    }

}
