/*
 * Activity hosting the tab fragments next to a navigation drawer, with both held back behind a
 * startup step group. onCreate builds the tab list and drawer adapter, starts ReadyStep and
 * ManifestLoadStep, shows a loading image and locks the drawer; until onComplete sees a ready
 * configuration, any requested tab or URI waits in the pending fields. onComplete then unlocks the
 * drawer, binds the adapter and opens the pending URI, else the pending tab, else the timetable
 * tab. Later intents go straight to the TabManager, and back presses pass through the drawer, the
 * fragment filter, the tab history and the double-back exit handler in that order.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.AppConfig;
import app.transit.AppLog;
import app.transit.AppSettings;
import app.transit.ChangeListener;
import app.transit.ChoiceCallback;
import app.transit.DepartureText;
import app.transit.DoubleBackExitHandler;
import app.transit.Flagged;
import app.transit.FilterCallback;
import app.transit.GroupCallback;
import app.transit.ItemFilter;
import app.transit.MapsHelper;
import app.transit.Maintenance;
import app.transit.ManifestLoadStep;
import app.transit.NavigationException;
import app.transit.ReadyStep;
import app.transit.ReleaseNotes;
import app.transit.ResourceManager;
import app.transit.Routable;
import app.transit.StepGroup;
import app.transit.TabManager;
import app.transit.TitledDialog;
import app.transit.UpdateManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the tabs in a navigation drawer. Handles {@code android.intent.action.VIEW}
 * intents and the tab start intents created by {@link #createStartIntent(String, Bundle)}.
 */
public class MainTabActivity extends AppCompatActivity implements TabStackProvider, GroupCallback, ChangeListener, ChoiceCallback {

    public static final String TAG = MainTabActivity.class.getSimpleName();

    /*
     * Constants
     */

    private static String EXTRA_TAB_ARGS = MainTabActivity.class.getName() + ".TAB_ARGS";
    /**
     * These keys serve both as intent extras (createStartIntent, handleIntent) and as saved-state
     * keys (onSaveInstanceState, onCreate).
     */
    private static String EXTRA_START_TAB = MainTabActivity.class.getName() + ".START_TAB";
    private static final String EXTRA_START_URI = MainTabActivity.class.getName() + ".START_URI";

    /*
     * Members
     */

    private DoubleBackExitHandler exitHelper;
    private Flagged optionsMenuHelper;
    /**
     * Runs the startup steps; it is null until onCreate creates it, and its completion arrives in
     * onComplete or onFinished.
     */
    private StepGroup serviceHelper = null;
    /**
     * At most one fragment back filter is held: each addFilter replaces the previous one, and
     * removeFilter clears it only for the same instance.
     */
    private ItemFilter backHandler;

    /** slot for content {@link TabFragment}s */
    TabManager tabAdapter;

    /**
     * Package-private so that CloseDrawerRunnable, DrawerItemClickListener and MainTabAdapter can
     * reach the drawer directly.
     */
    DrawerLayout drawerLayout = null;
    /** drawer list */
    ListView drawerList = null;
    /** drawer header */
    private ImageView drawerImage = null;
    /**
     * Created by refreshTabs during onCreate before the drawer list exists, and attached to the
     * list only in onComplete.
     */
    DrawerTabAdapter drawerAdapter = null;
    private androidx.appcompat.app.ActionBarDrawerToggle drawerToggle;

    /**
     * Non-null from onCreate until onComplete succeeds, so it also marks that the tabs are not yet
     * initialised; a second onComplete finds it null and throws.
     */
    ImageView startScreenView;
    /**
     * Set only in onComplete; while false, every navigation request is kept pending instead of
     * being opened.
     */
    private boolean tabsInitialized = false;
    /**
     * setPendingTab and setPendingUri keep only one kind at a time, but restored state can bring
     * both back, and then the URI is tried first.
     */
    private String pendingTabId = null;
    private Bundle pendingTabArgs = null;
    private Uri pendingUri = null;

    /**
     * One list instance is passed to both the drawer adapter and the tab manager, and refreshTabs
     * refills it rather than replacing it.
     */
    private List<Tab> tabList;
    /**
     * A single shared instance lets removeCallbacks cancel a close that is still pending before a
     * new one is posted.
     */
    Runnable closeDrawerRunnable = new CloseDrawerRunnable(this);
    /**
     * Drawer taps go through this callback, which opens the chosen tab without arguments.
     */
    TabSelectListener tabSelectCallback = new NavigationCallback(this);

    /*
     * Life Cycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // These are built before super.onCreate, which is where the framework restores saved
        // fragments, so the tab manager already exists at that point.
        this.optionsMenuHelper = new ActionBarHelper(this, this);
        refreshTabs();
        this.tabAdapter = new MainTabAdapter(this, this.tabList, getSupportFragmentManager());
        super.onCreate(savedInstanceState);

        exitHelper = new DoubleBackExitHandler(this);

        serviceHelper = new StepGroup(this, this);
        serviceHelper.addStep(new ReadyStep(this));
        serviceHelper.addStep(new ManifestLoadStep(this));
        final Intent intent = getIntent();
        // The launch intent, flagged to start a new task, is wrapped in a PendingIntent with
        // request code 1 and handed to the step group before its steps start.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, intent, 0);
        serviceHelper.setPendingIntent(pendingIntent);
        serviceHelper.startSteps();

        // Registered here and removed again in onDestroy; every change notification reloads the
        // drawer image and the tab list through onChanged.
        ResourceManager.getInstance().addListener(this);

        MapsHelper.checkPlayServices(this, 0);

        // Main Layout
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar_main);
        setSupportActionBar(toolbar);
        // The action bar stays hidden during loading, and onComplete shows it once the tabs are
        // open.
        getSupportActionBar().hide();

        /*
         * Drawer
         */
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        this.drawerLayout = drawerLayout;
        // locked closed until the tabs are ready
        drawerLayout.setDrawerLockMode(1);
        drawerLayout.closeDrawers();
        this.drawerList = findViewById(R.id.drawer_listview);
        this.drawerImage = findViewById(R.id.drawer_imageview);
        // Must run after drawerImage is found, because loadDrawerImage does nothing while the view
        // is null.
        loadDrawerImage();

        /*
         * Content
         */
        this.startScreenView = findViewById(R.id.startscreen);
        // The loading image appears only after 100 ms; if onComplete has already cleared
        // startScreenView by then, the runnable does nothing.
        this.startScreenView.postDelayed(new ShowLoadingRunnable(this), 100);

        drawerToggle = new DrawerToggle(this, this, drawerLayout);
        drawerLayout.addDrawerListener(drawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Defaults the pending tab to the last saved tab, which is then overwritten by saved state
        // or by a recognised launch intent.
        setPendingTab(AppSettings.getInstance().getCurrentTab(), null);

        if (savedInstanceState != null) {
            // restore fragment args
            this.pendingTabId = savedInstanceState.getString(EXTRA_START_TAB);
            this.pendingTabArgs = savedInstanceState.getParcelable(EXTRA_TAB_ARGS);
            this.pendingUri = savedInstanceState.getParcelable(EXTRA_START_URI);

            // The restored tab name is applied to the drawer so the right row is highlighted once
            // the adapter is attached.
            this.tabAdapter.restoreState(savedInstanceState);
            // set last selected tab
            drawerAdapter.setSelectedTabId(this.tabAdapter.getCurrentTabName());
        } else {
            // tabsInitialized is still false at this point, so handleIntent can only park the
            // request in the pending fields.
            handleIntent(getIntent());
        }

        // UpdateManager is reset only on a fresh start, never on recreation.
        if (savedInstanceState == null) {
            UpdateManager.reset();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Once the tabs are ready and the steps have started, the new intent navigates at once;
        // otherwise it replaces whatever request was pending.
        handleIntent(intent);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        this.drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggles
        this.drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the still-pending tab, or else the tab now shown, so that a recreated activity
        // reopens it through the pending path.
        outState.putString(EXTRA_START_TAB, pendingTabId == null ? tabAdapter.getCurrentTabName() : pendingTabId);
        outState.putParcelable(EXTRA_TAB_ARGS, pendingTabArgs);
        outState.putParcelable(EXTRA_START_URI, pendingUri);

        outState.putString("tabm_current", tabAdapter.getCurrentTabName());
        outState.putString("tabm_lastnontransient", tabAdapter.getLastNonTransientTabName());
    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        // The step group is started again on every resume, not only the first one.
        serviceHelper.startGroup();
        Maintenance.noop();
        // Before onComplete the pending values are left for onComplete to open; afterwards they
        // are opened here and all three are cleared, so a request runs only once.
        if (this.tabsInitialized) {
            if (pendingUri != null) {
                this.tabAdapter.openUri(pendingUri);
            } else if (pendingTabId != null) {
                this.tabAdapter.openTabSafely(pendingTabId, pendingTabArgs);
            }
            this.pendingUri = null;
            this.pendingTabId = null;
            this.pendingTabArgs = null;
        }
    }

    @Override
    protected void onPause() {
        this.serviceHelper.cancelSteps(this.isFinishing());
        super.onPause();
    }

    @Override
    public void onDestroy() {
        ResourceManager.getInstance().removeListener(this);
        this.serviceHelper.resumeSteps();
        FilterCallback.getInstance().evictAll();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home button to open or close the drawer, and any other item goes to
        // the base class.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The first branch that applies ends the chain: an open drawer is closed and the exit
        // handler reset, so that this press does not count towards exiting; then the registered
        // fragment filter gets type 1, which TabFragment answers by popping one entry; then the
        // tab manager may return to the previous tab; only last does the double-back handler
        // decide whether to exit.
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawer(Gravity.LEFT);
            exitHelper.reset();
        } else if (backHandler != null && backHandler.onSelected(1)) {
            // fragment handled the back
        } else if (tabsInitialized && tabAdapter.returnToLastTab()) {
            // returned to the previous tab
        } else if (exitHelper.handleBackPress()) {
            // finish the app
            exitApp();
        }
    }

    /*
     * ItemFilter (our fragment callback)
     */

    @Override
    public final void addFilter(ItemFilter handler) {
        this.backHandler = handler;
    }

    @Override
    public final void removeFilter(ItemFilter handler) {
        if (this.backHandler == handler) {
            this.backHandler = null;
        }
    }

    /*
     * TabStackProvider
     */

    @Override
    public final Routable getTabStack() {
        // The TabManager serves as the Routable tab stack for fragments that ask for it.
        return tabAdapter;
    }

    /*
     * ChoiceCallback
     */

    @Override
    public final void onTitleChanged(TitledDialog dialog, CharSequence title) {
        // Titles from any fragment other than the current one are ignored, and a null title
        // becomes the default title string.
        if (this.tabAdapter.getCurrentFragment() == dialog) {
            if (title == null) {
                title = getText(R.string.title_default);
            }
            getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public final int start(androidx.fragment.app.Fragment dialog, String tag) {
        // Tabs start their child fragments through TabFragment.start; this activity-level entry
        // always throws.
        throw new UnsupportedOperationException();
    }

    /*
     * GroupCallback
     */

    @Override
    public final void onFinished(boolean cancelled) {
        // A cancelled step group ends the app, and a normal finish changes nothing here.
        if (cancelled) {
            this.exitApp();
        }
    }

    /*
     * ChangeListener
     */

    @Override
    public final void onChanged() {
        // The drawer image and tab list are reloaded because the resources they are built from
        // have changed.
        loadDrawerImage();
        // reloads the drawer and related fragments
        refreshTabs();
    }

    /*
     *
     */

    private void loadDrawerImage() {
        // drawer image
        final Bitmap drawerLogo = ResourceManager.getInstance().getBitmap("icons/menu/navigation-drawer-image");
        // The listener is registered before setContentView, so drawerImage can still be null here;
        // a missing bitmap keeps the current image.
        if (drawerLogo != null && drawerImage != null) {
            drawerImage.setImageDrawable(new BitmapDrawable(getResources(), drawerLogo));
        }
    }

    /**
     * The first call copies the registry's unmodifiable list into a mutable one; later calls
     * refill that same instance so the adapter and tab manager holding it see the new contents.
     */
    private void refreshTabs() {
        if (this.tabList == null) {
            tabList = new ArrayList<>(TabRegistry.getTabs());
        } else {
            this.tabList.clear();
            this.tabList.addAll(TabRegistry.getTabs());
        }

        ResourceManager.getInstance();

        // Only the first call creates the adapter; later calls just tell it to redraw with the
        // refilled list.
        if (drawerAdapter == null) {
            drawerAdapter = new DrawerTabAdapter(this, this.tabList);
        } else {
            drawerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Accepts ACTION_VIEW with a data URI and the START action built by createStartIntent; any
     * other action, or a missing URI or tab name, is ignored.
     */
    private void handleIntent(Intent intent) {
        final String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            // handle uri start
            Uri uri = intent.getData();
            if (uri != null) {
                // A URI is routed immediately only when both the tabs and the step group are
                // ready, and a NavigationException then drops it silently.
                if (tabsInitialized && serviceHelper.isStarted()) {
                    try {
                        this.tabAdapter.routeUri(uri);
                    } catch (NavigationException e) {
                        // ignored
                    }
                } else {
                    // delay until ready
                    setPendingUri(uri);
                }
            }
        } else if ("de.allavan.uptrade.android.fahrinfo.START".equals(action)) {
            // Tab arguments are kept only when the extra is a Bundle; any other or missing value
            // is passed on as null.
            Object args = null;
            String startMe = null;
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                startMe = bundle.getString(EXTRA_START_TAB);
                if (startMe != null) {
                    args = bundle.getParcelable(EXTRA_TAB_ARGS);
                    if (args instanceof Bundle) {
                        args = (Bundle) args;
                    } else {
                        args = null;
                    }
                    if (tabsInitialized && serviceHelper.isStarted()) {
                        this.tabAdapter.openTabSafely(startMe, (Bundle) args);
                    } else {
                        // delay until ready
                        setPendingTab(startMe, (Bundle) args);
                    }
                }
            }
        }
    }

    /**
     * A pending tab replaces any pending URI, so only one kind of request is held at a time.
     */
    private void setPendingTab(String startMe, Bundle args) {
        this.pendingTabId = startMe;
        this.pendingTabArgs = args;
        this.pendingUri = null;
    }

    /**
     * A pending URI clears any pending tab and its arguments.
     */
    private void setPendingUri(Uri uri) {
        this.pendingTabId = null;
        this.pendingTabArgs = null;
        this.pendingUri = uri;
    }

    /**
     * The last non-transient tab is saved first, then every activity in this task with the same
     * affinity is finished.
     */
    public final void exitApp() {
        saveLastTab();
        androidx.core.app.ActivityCompat.finishAffinity(this);
    }

    /**
     * A null name leaves the tab stored in settings unchanged.
     */
    private void saveLastTab() {
        final String lastNonTransientTab = tabAdapter.getLastNonTransientTabName();
        if (lastNonTransientTab != null) {
            AppSettings.getInstance().setCurrentTab(lastNonTransientTab);
        }
    }

    /**
     * Creates an intent that opens the given {@code tab} via {@link LinkStartActivity}.
     *
     * @param tab  Tab
     * @param args Optional
     *
     * @return intent
     */
    public static Intent createStartIntent(String tab, Bundle args) {
        // Targets LinkStartActivity with the START action that handleIntent recognises; args may
        // be null.
        Intent intent = new Intent(EosApplication.getInstance(), LinkStartActivity.class);
        intent.setAction("de.allavan.uptrade.android.fahrinfo.START");
        intent.putExtra(EXTRA_START_TAB, tab);
        intent.putExtra(EXTRA_TAB_ARGS, args);
        return intent;
    }

    @Override
    public final void onComplete() {
        // Called when the step group completes: shows release notes once per version, then either
        // opens the tabs or reports a missing configuration.
        this.serviceHelper.pauseSteps();

        // show update dialog?
        int appVersion = 0;
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Shows the release notes once per versionCode: a stored 41 with a current 42 shows them
        // and stores 42, so the next start finds a match; a failed lookup gives 0, which equals
        // the default, so nothing is shown.
        if (AppSettings.getInstance().getPrefs().getInt("pref_update_screen", 0) != appVersion) {
            ReleaseNotes.show(this, appVersion);

            final SharedPreferences.Editor editor = AppSettings.getInstance().getPrefs().edit();
            editor.putInt("pref_update_screen", appVersion);
            // write synchronously
            editor.commit();
        }

        // Tabs are opened only for a ready configuration; otherwise an alert is shown whose cancel
        // exits the app.
        if (AppConfig.getState().isReady()) {
            // A null startScreenView means an earlier onComplete already opened the tabs, and that
            // case throws.
            if (this.startScreenView != null) {
                // unlocked
                drawerLayout.setDrawerLockMode(0);
                this.startScreenView.setVisibility(View.GONE);
                // Resource 0 clears the loading image so its drawable is no longer held.
                this.startScreenView.setImageResource(0);
                DepartureText.removeViews(this.startScreenView);
                // Clearing the field makes a delayed ShowLoadingRunnable do nothing and makes any
                // later onComplete throw.
                this.startScreenView = null;
                drawerList.setAdapter(drawerAdapter);
                drawerList.setOnItemClickListener(new DrawerItemClickListener(this));

                // Pending values are read and cleared before tabsInitialized is set, so a later
                // onResumeFragments() does not open them a second time.
                String tab = this.pendingTabId;
                final Bundle args = this.pendingTabArgs;
                Uri uri = this.pendingUri;
                this.pendingTabId = null;
                this.pendingTabArgs = null;
                this.pendingUri = null;
                this.tabsInitialized = true;

                // each failure falls back to the next option
                if (uri != null) {
                    try {
                        this.tabAdapter.routeUri(uri);
                    } catch (NavigationException e) {
                        AppLog.warn(TAG, e);
                        uri = null;
                    }
                }

                // The tab is tried only when no URI was routed; for example, a URI that throws is
                // dropped here and the pending tab gets its turn.
                if (uri == null && tab != null) {
                    try {
                        this.tabAdapter.openTab(tab, args);
                    } catch (NavigationException e) {
                        AppLog.warn(TAG, e);
                        tab = null;
                    }
                }

                if (uri == null && tab == null) {
                    try {
                        // The timetable is the last default, and it is also what opens when
                        // nothing was pending.
                        this.tabAdapter.openTab("timetable", null);
                    } catch (NavigationException e) {
                        AppLog.warn(TAG, e);
                    }
                }

                getSupportActionBar().show();
                this.drawerToggle.syncState();
                supportInvalidateOptionsMenu();
            } else {
                throw new IllegalStateException("tabs are already initialized");
            }
        } else {
            // Both the cancel button and a back press cancel the dialog, and ExitOnCancelListener
            // then exits the app.
            new AlertDialog.Builder(this).setTitle(R.string.LoadingView_manifest_noconfig_title)
                    .setMessage(R.string.LoadingView_manifest_noconfig_text)
                    .setNegativeButton(R.string.cancel, new CancelDialogListener(this))
                    .setOnCancelListener(new ExitOnCancelListener(this))
                    .show();
        }
    }

}
