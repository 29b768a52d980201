/*
 * Drives the surrounding map screen. It restores settings from saved state or arguments, picks a
 * filter state, registers the drawer presenters with their action listeners, and fills a
 * LayerManager with filter and item layers according to the settings bits. A MapController is
 * attached later through setController, and updateMapView, centerOn, getCamera and
 * containsVisibleRegion rely on it being set by then. Drawer close events clear the map selection,
 * and map selections flow through selectItem into the drawer. Subclasses supply the request name
 * and onInitialize.
 */
package app.transit;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.BottomDrawerLayout;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.DrawerStateListener;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.ExpandViewManager;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.view.MapsBottomView;
import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.MenuItemHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Main framework for the surrounding screen. Handles option lifecycle, MapController and LayerManager.
 */
public abstract class SurroundingController implements DrawerStateListener, FilterStateListener
{
    /** The bundle key used for the settings. */
    private static final String SETTINGS_KEY = SurroundingController.class.getName() + ".settings";

    /**
     * Activity passed to the presenters and used by the action listeners as the context for
     * launching links.
     */
    final Activity activity;

    BottomDrawerLayout drawer;
    private MapsBottomView bottomView;
    LayerManager layers;
    private MenuItemHelper optionsMenu;

    /**
     * Home region is the last-resort camera target; fallbackRegion bounds which device locations
     * updateMapView will center on, and equals homeRegion when the app config has none.
     */
    private GeoBounds homeRegion;
    private GeoBounds fallbackRegion;

    private MenuItem spinnerItem = null;
    private boolean spinnerVisible = false;

    SurroundingSettings settings;
    private FilterState mapState;
    /**
     * True only when mapState was created here from the global options; onFilterChanged then
     * writes filter changes back to the app settings.
     */
    private boolean ownsMapState = false;

    private ExpandViewManager<OverlayElement> expandManager;
    /**
     * The same instance is handed to adjustCamera on every getCamera call.
     */
    private final MapCamera state = new MapCamera();
    private List<SurroundingAttachListener> listeners = new ArrayList<SurroundingAttachListener>();

    MapController mapController;
    /**
     * Element the drawer currently shows; it starts as ElementGroup.EMPTY and is updated by
     * SurroundingDrawerAdapter when the drawer expands.
     */
    OverlayElement selectedItem;

    /**
     * Settings must be resolved before the query, filter state and layer bits are read from them.
     * setRequestName runs inside this constructor, so a subclass override executes before the
     * subclass's own field initializers.
     */
    public SurroundingController(final Activity context, final Bundle args, final View controls, final Bundle state)
    {
        activity = context;

        // Built before the settings are resolved; SurroundingOptionsItem reads controller.settings
        // only later, when its menu item is bound.
        optionsMenu = createOptionsMenu();
        drawer = (BottomDrawerLayout) controls.findViewById(R.id.expand_layout);
        bottomView = (MapsBottomView) controls.findViewById(R.id.bottom_view);
        layers = new LayerManager(this);

        homeRegion = AppConfig.getInstance().getHomeRegion();
        fallbackRegion = AppConfig.getInstance().getFallbackRegion();
        if (fallbackRegion == null)
        {
            fallbackRegion = homeRegion;
        }

        SurroundingSettings settings = null;
        // Saved state wins over arguments; if the state bundle lacks the key, settings stays null
        // and the arguments are tried next.
        if (state != null)
        {
            settings = state.getParcelable(SETTINGS_KEY);
            this.settings = settings;
        }

        // load new settings from args only if there was no state
        if (settings == null)
        {
            // With neither source, defaults apply: mode 131 is 128 + 2 + 1, so both filter layers
            // below are added, and updateMapView may center on the device location.
            if (args == null || !args.containsKey("surroundingSettings"))
            {
                settings = new SurroundingSettings();
                this.settings = settings;
            }
            else
            {
                settings = (SurroundingSettings) args.getParcelable("surroundingSettings");
                this.settings = settings;
            }
        }

        final String query = settings.getQuery();
        if (query != null)
        {
            setRequestName(query);
        }

        mapState = settings.getMapState();

        // without a filter of its own, use the global one
        if (mapState == null)
        {
            // Copies of the global surrounding options; changes are persisted by onFilterChanged
            // because ownsMapState is set.
            mapState = new FilterState(AppSettings.getInstance().getSurroundingOptions());
            ownsMapState = true;
        }

        // The controller listens to whichever filter state was chosen, but persists changes only
        // for its own.
        mapState.addListener(this);

        drawer.setMaxHeightFraction(0.6f);
        drawer.setDrawerAnimationListener(this);

        // Each presenter gets the controller; the car sharing, taxi and car station presenters
        // also get a listener that launches provider links for their actions.
        expandManager = new SurroundingDrawerAdapter(this);
        expandManager.setHost(bottomView);
        expandManager.addItem(new GenericPresenter(context, this));
        CarsharingRenderer carHandler = new CarsharingRenderer(context, this);
        carHandler.setListener(new SurroundingActionListener(this));
        expandManager.addItem(carHandler);

        TaxiRenderer taxiHandler = new TaxiRenderer(context, this);
        taxiHandler.setListener(new RouteActionListener(this));
        expandManager.addItem(taxiHandler);

        EuropcarPresenter euHandler = new EuropcarPresenter(context, this);
        expandManager.addItem(euHandler);

        CarStationRenderer stationHandler = new CarStationRenderer(context, this, new StationActionListener(this));
        expandManager.addItem(stationHandler);

        expandManager.addItem(new BikeStationPresenter(context, this));

        // Starts with the empty group so the drawer has data before anything is selected.
        selectedItem = ElementGroup.EMPTY;
        expandManager.showItem(selectedItem);

        layers = new LayerManager(this);

        if (settings.isFlagSet(2))
        {
            addLayer(new TypeFilterLayer(this, mapState));
        }

        if (settings.isFlagSet(128))
        {
            addLayer(new ItemFilterLayer(this, mapState));
        }

        // if the settings carry an item, display that instead
        final OverlayElement item = settings.getItems();
        if (item != null)
        {
            // Example: addItem with selected true on the third item stores index 2, so the third
            // child is awaited as the selection and animated to once its layer binds it.
            final int index = settings.getSelectedIndex();
            if (index >= 0)
            {
                OverlayElement selected = settings.getItems().getChildren().get(index);
                if (selected == null)
                {
                    // A null child at the stored index aborts construction with a
                    // NullPointerException.
                    throw new NullPointerException("item == null");
                }

                layers.setSelectionListener(new SurroundingItemSelectionListener(this, selected));
            }

            // The whole group is shown as one layer whether or not an element is preselected.
            addLayer(new SingleItemLayer(item));
        }
    }

    /**
     * Precondition: controller is non-null. The previous controller is detached first so only one
     * receives this controller's callbacks, and the layers then draw into the new one.
     */
    public final void setController(MapController controller)
    {
        final MapController oldController = this.mapController;

        if (oldController != null)
        {
            oldController.detach(this);
        }

        this.mapController = controller;

        controller.attach(this);
        layers.setHost(controller);
    }

    private void addLayer(AbstractLayer layer)
    {
        layers.addLayer(layer);
    }

    public final void saveState(Bundle out)
    {
        out.putParcelable(SETTINGS_KEY, settings);
    }

    /**
     * Adjust the map view to the data of the active layers.
     */

    public final void updateMapView()
    {
        final MapController controller = this.mapController;
        if (controller == null)
        {
            throw new IllegalStateException("MapController is not attached");
        }

        // A saved focus, when the controller applies one, takes precedence over every rule below.
        if (controller.applySavedFocus())
        {
            return;
        }

        int zoomFlags = 0;

        // Flag 64 is added whenever no element is preselected, and the home-region fallback always
        // adds it.
        if (settings.getSelectedIndex() < 0)
        {
            zoomFlags |= 64;
        }

        final List<ItemSource> layers = this.layers.getDataLayers();

        // all data layers share the same priority, so only the first one is asked
        int priority = -1;
        Shape area = null;
        for (ItemSource layer : layers)
        {
            // A null source from the first layer leaves area null; later layers are not consulted.
            if (100 > priority)
            {
                final Shape source = layer.getSource();
                if (source != null)
                {
                    area = source;
                }

                priority = 100;
            }
        }

        // Data bounds win over location. Location is tried only when mode bit 1 and the
        // LOCATION_AVAILABLE bit of flags are both set, and centerOn or a failed fix clears the
        // latter.
        if (area != null)
        {
            // zoom to available data
            controller.zoomToBounds(area, zoomFlags);
            return;
        }
        else if (settings.isFlagSet(1)
                          && settings.hasFlag(SurroundingSettings.LOCATION_AVAILABLE))
        {
            // if we have a valid location in the fallback region, center on the position
            final Location location = controller.getLocation();
            // Example: a fix inside fallbackRegion moves the camera there at zoom 15.5. A null
            // fix, or one outside the region, clears the location flag so later calls skip this
            // branch, and the home region is used.
            if (location != null && fallbackRegion.contains(location.getLatitude(), location.getLongitude()))
            {
                controller.moveCamera(location.getLatitude(), location.getLongitude(),
                                      15.5f, zoomFlags);
                return;
            }
            else
            {
                // bad location, clear the flag
                resetSettingsFlag();
            }
        }

        // zoom to the home region
        controller.zoomAt(homeRegion, 0, zoomFlags | 64);
    }

    public final boolean isSatelliteView()
    {
        final MapController controller = this.mapController;
        // False while no map controller is attached.
        return controller != null && controller.isSatelliteView();
    }

    private MenuItemHelper createOptionsMenu()
    {
        final ArrayList items = new ArrayList(2);
        items.add(new SatelliteToggleItem(this));

        boolean displayRouteEditor = false;

        // With no routes at all, displayRouteEditor stays false; visibility additionally needs bit
        // 128 in settings.flags, checked by SurroundingOptionsItem at bind time.
        for (ErrorGroup def : TransportRegistry.getInstance().getRoutes())
        {
            if (!def.isMarked())
            {
                displayRouteEditor = true;
                break;
            }
        }

        // the options item is only shown if some route is not marked
        items.add(new SurroundingOptionsItem(this, displayRouteEditor));
        return new MenuItemHelper(R.menu.surrounding_options, items);
    }

    public final FilterState getMapState()
    {
        return mapState;
    }

    public final SurroundingSettings getSettings()
    {
        return settings;
    }

    public final BottomDrawerLayout getDrawer()
    {
        return drawer;
    }

    public final boolean collapseDrawerIfOpen()
    {
        // Returns true only when it actually collapsed the drawer.
        if (drawer.isOpen())
        {
            collapseDrawer();
            return true;
        }

        return false;
    }

    public final void resumeLayers()
    {
        layers.deactivateLayers();
    }

    public final void pauseLayers()
    {
        layers.activateLayers();
    }

    public final void centerOn(GeoPoint position)
    {
        // An open drawer is only collapsed and the camera stays put. When it is closed, the
        // location flag is cleared so updateMapView no longer centers on the device, and then the
        // map animates to position.
        if (drawer.isOpen())
        {
            collapseDrawer();
        }
        else
        {
            resetSettingsFlag();
            mapController.animateTo(position, -1.0f, 4);
        }
    }

    private void collapseDrawer()
    {
        layers.clearSelection();
        drawer.collapse();
    }

    @Override
    public final void onFilterChanged(FilterState state)
    {
        // save map state only if it is owned by the controller
        if (ownsMapState)
        {
            // Copies the states into the app settings and saves immediately, once per filter
            // change.
            AppSettings.getInstance().setSurroundingOptions(state.copyStates());
            AppSettings.getInstance().save();
        }
    }

    public final boolean selectItem(MapOverlay object, OverlayElement item)
    {
        // A null item is rejected before any layer state changes.
        if (item == null)
        {
            throw new NullPointerException("item");
        }

        // Layers record the selection before the drawer manager is asked to show the item; its
        // answer is returned.
        layers.select(object, item);
        return expandManager.showItem(item);
    }

    public final void setSpinnerVisible(boolean visible)
    {
        // The spinner item exists only after onCreateOptionsMenu, so the flag is stored for the
        // menu to pick up when it is created.
        if (spinnerItem != null)
        {
            spinnerItem.setVisible(visible);
        }

        spinnerVisible = visible;
    }

    public final boolean onOptionsItemSelected(MenuItem item)
    {
        return optionsMenu.handleMenuItem(item);
    }

    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // The spinner menu goes in before the option items, and its visibility is restored from
        // the remembered flag.
        inflater.inflate(R.menu.spinner, menu);
        spinnerItem = menu.findItem(R.id.spinner);
        spinnerItem.setVisible(spinnerVisible);
        optionsMenu.inflateInto(menu, inflater);
    }

    @Override
    public final void onOpenStateChanged(boolean isOpen)
    {
        final MapController controller = this.mapController;
        if (controller != null)
        {
            // Forwarded on every open-state change with the new state.
            controller.onPanelClosed(isOpen);
        }

        // Closing the drawer drops the map selection.
        if (!isOpen)
        {
            layers.clearSelection();
        }
    }

    @Override
    public final void onHeightChanged(int heightDiff)
    {
        final MapController controller = this.mapController;
        if (controller != null)
        {
            controller.onPanelOpened(heightDiff);
        }
    }

    public abstract void onInitialize();

    public final void resetSettingsFlag()
    {
        // Clears only the LOCATION_AVAILABLE bit of settings.flags.
        settings.clearFlag();
    }

    public final LayerManager getLayers()
    {
        return layers;
    }

    protected abstract void setRequestName(String name);

    public final MapCamera getCamera()
    {
        // Requires an attached map controller.
        return mapController.adjustCamera(state);
    }

    public final void notifyListeners()
    {
        final MapController controller = this.mapController;
        final List<SurroundingAttachListener> listeners = this.listeners;
        // The size is read once, so listeners added during a callback are not notified in this
        // pass; controller may be null if none is attached yet.
        final int size = listeners.size();
        for (int i = 0; i < size; i++)
        {
            listeners.get(i).onAttached(this, controller);
        }
    }

    public final boolean addListener(SurroundingAttachListener listener)
    {
        return listeners.add(listener);
    }

    public final void collapseAll()
    {
        collapseDrawer();
    }

    public final boolean containsVisibleRegion(GeoBounds bounds)
    {
        // Requires an attached map controller.
        return mapController.containsVisibleRegion(bounds);
    }
}
