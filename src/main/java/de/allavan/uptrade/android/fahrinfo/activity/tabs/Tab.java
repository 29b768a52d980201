package de.allavan.uptrade.android.fahrinfo.activity.tabs;

public abstract class Tab {

    /** unique tab name / ID */
    public final String name;

    /** defines the order in the list of tabs */
    public final int order;

    /** by default all tabs are enabled */
    public final boolean enabled;

    /**
     * True only through the three-argument constructor. SimpleTab sets it for name-only tabs.
     */
    public final boolean keepHistory;

    /**
     * @param name Unique tab name / id (Also used as icon name)
     * @param order defines the order in the list of tabs
     */
    public Tab(String name, int order) {
        this(name, order, false);
    }

    /**
     * @param name Unique tab name / id (Also used as icon name)
     * @param order defines the order in the list of tabs
     * @param keepHistory
     */
    public Tab(String name, int order, boolean keepHistory) {
        this.name = name;
        this.order = order;
        // Always true. No constructor lets a tab start disabled, so TabRegistry's enabled filter
        // keeps every tab.
        this.enabled = true;
        this.keepHistory = keepHistory;
    }

    /**
     *
     * @return Fragment
     */
    public abstract TabFragment createFragment();

    /**
     * @param callback Callback
     */
    public abstract void navigate(TabSelectListener callback);

    /**
     * @param tabName e.g. timetable or monitor
     * @return <code>true</code> if this tab would handle this tabName
     */
    public boolean matches(String tabName) {
        // The default rejects every name. Subclasses opt in.
        return false;
    }
}
