/*
 * Coordinates a search form: it owns a list of ViewRows, four action menu items and a cached
 * suggestion adapter. Rows get this panel as host through setItems and their views through
 * onViewAttached. Expanding broadcasts the new flag to menu items and rows, time and settings
 * changes go out to every menu item, and handleAction maps action codes to the abstract setActive.
 * Subclasses supply what activation, search, reset and time picking do.
 */
package app.transit;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.MenuItemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class SearchPanel {

    public SearchPanel(Context context) {
        // Items are created in the order adjustments, time, reset, spinner; the same list feeds
        // the options menu helper and the broadcast loops below.
        this.context = context;
        this.menuItems = new ArrayList<ActionMenuItem>(4);

        this.adjustmentsItem = new AdjustmentsMenuItem(this);
        menuItems.add(adjustmentsItem);

        this.timeItem = new TimeMenuItem(this);
        menuItems.add(timeItem);

        menuItems.add(new ResetMenuItem(this));

        this.spinnerItem = new SpinnerMenuItem(this);
        menuItems.add(spinnerItem);

        optionsMenu = new MenuItemHelper(R.menu.search_options, menuItems);
    }

    private static final String TAG = SearchPanel.class.getSimpleName();
    private boolean expanded;
    private SuggestionAdapter suggestionAdapter;
    /**
     * Empty until setItems, so the loops below do nothing before rows are set.
     */
    private List<ViewRow> items = Collections.emptyList();

    private boolean advanced = false;

    private FilterCallback<Object> callback;

    private MenuItemHelper optionsMenu;
    private List<ActionMenuItem> menuItems;
    private ActionMenuItem adjustmentsItem;
    private ActionMenuItem timeItem;
    private ActionMenuItem spinnerItem;

    private ViewRow selectedItem = null;

    private Context context;

    public final void setItems(List<ViewRow> items) {
        // Old rows are unhosted through a copy of the list before the new rows get this panel as
        // host.
        for (ViewRow row : ListUtil.copyOf(this.items)) {
            row.setHost(null);
        }
        this.items = items;
        for (ViewRow row : items) {
            row.setHost(this);
        }
    }

    public final void setAdvanced(boolean advanced) {
        // Switching mode drops the cached adapter, so the next getSuggestionAdapter builds the
        // matching kind.
        if (advanced != this.advanced) {
            this.advanced = advanced;
            this.suggestionAdapter = null;
        }
    }

    protected abstract void reset();

    protected abstract void search();

    public abstract void setActive(boolean visible);

    protected abstract void onTimeClicked();

    public final Context getContext() {
        return context;
    }

    public final void onViewAttached(View view) {
        for (ViewRow row : items) {
            row.bindTo(view);
        }
    }

    public final void onViewDetached(View view) {
        for (ViewRow row : items) {
            // Rows are refreshed with the outgoing view and the cached adapter is dropped, so rows
            // attached later fetch a new one.
            row.refresh(view);
        }
        this.suggestionAdapter = null;
    }

    public final SuggestionAdapter getSuggestionAdapter() {
        SuggestionAdapter adapter = this.suggestionAdapter;
        if (adapter == null) {
            // Advanced mode builds a ContactSearchAdapter, otherwise a plain SuggestionAdapter;
            // the current icon callback is attached before caching.
            if (advanced) {
                adapter = new ContactSearchAdapter(context);
            } else {
                adapter = new SuggestionAdapter(context);
            }
            adapter.setIconCallback(callback);
            suggestionAdapter = adapter;
        }
        return adapter;
    }

    public final void setCallback(FilterCallback<Object> callback) {
        this.callback = callback;

        // A cached adapter gets the new callback at once; a later adapter gets it in
        // getSuggestionAdapter.
        SuggestionAdapter adapter = this.suggestionAdapter;
        if (adapter != null) {
            adapter.setIconCallback(callback);
        }
    }

    public final void setExpanded(boolean expanded) {
        // Only a real change notifies; menu items are told first, then each row's visibility
        // follows the flag.
        if (expanded != this.expanded) {
            this.expanded = expanded;

            for (ActionMenuItem item : menuItems) {
                item.onVisibilityChanged(expanded);
            }

            for (ViewRow row : items) {
                row.setVisible(expanded);
            }
        }
    }

    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * Shows the spinner while loading.
     */
    public final void setLoading(boolean loading) {
        spinnerItem.setVisible(loading);
    }

    public final void handleAction(int action) {
        // Action 1 calls setActive(true) and 0 toggles from the expanded flag. 3 calls
        // setActive(false) and 4 setActive(true), both only while expanded. 2 calls
        // setActive(true) unless some row reports itself expanded, and other codes do nothing.
        // E.g. action 0 while collapsed calls setActive(true).
        switch (action) {
            case 1:
                setActive(true);
                break;
            case 0:
                setActive(!expanded);
                break;
            case 3:
                if (expanded) {
                    setActive(false);
                }
                break;
            case 4:
                if (expanded) {
                    setActive(true);
                }
                break;
            case 2:
                boolean onStage = false;
                for (int i = 0; i < items.size(); ++i) {
                    if (items.get(i).isExpanded()) {
                        onStage = true;
                        break;
                    }
                }
                if (!onStage) {
                    setActive(true);
                }
                break;
        }
    }

    public final void setTime(boolean useTime, long time) {
        for (ActionMenuItem item : menuItems) {
            item.onTimeChanged(useTime, time);
        }
    }

    public final void applySettings(Adjustments adjustments, FormScreen form) {
        for (ActionMenuItem item : menuItems) {
            item.onSettingsChanged(form, adjustments);
        }
    }

    public final boolean createMenu(Menu menu, MenuInflater inflater) {
        // The spinner menu is inflated before the options menu.
        inflater.inflate(R.menu.spinner, menu);

        optionsMenu.inflateInto(menu, inflater);

        return true;
    }

    public final boolean onMenuItemSelected(MenuItem item) {
        return optionsMenu.handleMenuItem(item);
    }

    public final void select(ViewRow selected, int value) {
        // A zero value leaves the selection untouched; otherwise the row is remembered, and each
        // other row not in state 0 is set to 0.
        if (value != 0) {
            this.selectedItem = selected;
            for (ViewRow row : items) {
                if ((row != selected) && (row.getState() != 0)) {
                    row.setState(0);
                }
            }
        }
    }

    public final ViewRow getSelected() {
        return selectedItem;
    }

}
