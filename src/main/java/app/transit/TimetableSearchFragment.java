/*
 * Drives the trip search screen: three location rows (start, via, destination) feed points into
 * the fragment's Itinerary, which is saved to SharedPreferences as JSON and restored from there
 * when no present timetable exists. onCreate builds the rows and the search panel, onCreateView
 * binds them together with the history pager, and onResume/onPause keep the clock-driven desired
 * time and the row values in sync. submitSearch collects row values, saves state and, for a
 * complete route of distinct points, starts a StopVerificationDialog held in pendingRequest until
 * cancelRequest drops it. Child screens report back through onActivityResult, keyed by request
 * code.
 */
package app.transit;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerTabStrip;
import androidx.viewpager.widget.ViewPager;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.inputview.ConnectionRowListener;
import de.allavan.uptrade.android.fahrinfo.view.inputview.HistoryListView;
import de.allavan.uptrade.android.fahrinfo.view.inputview.PointHistoryListView;
import de.allavan.uptrade.android.fahrinfo.view.inputview.PointSelectionListener;
import de.allavan.uptrade.android.fahrinfo.view.inputview.TimetableHistoryListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimetableSearchFragment extends ItineraryFragment implements PointSelectionListener, ConnectionRowListener, VerificationListener, ValueListener, TimeCallback {

    /**
     * Log tag used when onConnectionClick logs an exception.
     */
    private static String TAG;

    static {
        TAG = TimetableSearchFragment.class.getSimpleName();
    }

    /**
     * The page indices double as view tags on the two history lists, so refreshHistoryPage can
     * find each list in the pager by its tag.
     */
    public static final Integer PAGE_TIMETABLES = 0;
    final static Integer PAGE_POINTS = 1;
    private ViewPager pager;
    private SearchPanel searchController;
    /**
     * Verification dialog of the search in progress, or null when none is running; submitSearch
     * sets it and only cancelRequest clears it.
     */
    private StopVerificationDialog pendingRequest;
    /**
     * Created lazily on the first onStateChanged call and bound to the thread making that call.
     */
    private Handler handler;
    private final List<AbstractPoint> locationList = new ArrayList<>();
    /**
     * -1 means the page has not been read from preferences yet; onDestroyView() stores the current page here
     * for the next view.
     */
    private int selectedPage = -1;
    /**
     * True once a search time has been fixed; while it is true, clock ticks no longer overwrite
     * the desired time and the realtime updater stays off. resetSearch sets it back to false.
     */
    private boolean isTimeFixed = false;
    private View rootView;
    private List<LocationSearchRow> searchRows;
    /**
     * Receives this fragment as its TimeCallback; it is switched off in onPause and back on in
     * onResume unless the time is fixed.
     */
    private TimeOffsetLoader realtimeUpdater;

    {
        realtimeUpdater = new TimeOffsetLoader(this);
        searchRows = new ArrayList<LocationSearchRow>();
    }

    public TimetableSearchFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try {
	        super.onCreate(savedInstanceState);
	        (searchController = new ToolbarCallbacks(this, this.getActivity())).setCallback(FilterCallback.getInstance());
	        searchRows.clear();
	        // Row positions are Itinerary point indices: 0 start, 1 destination, 2 via. searchRows
	        // is kept in the order start, via, destination, which updateRowLinks relies on when it
	        // indexes 0, 1 and 2.
	        final LocationSearchRow start = new LocationSearchRow(R.id.searchrow_from, 0, false);
	        start.setListener(this);
	        start.setPermissionHost(this);
	        final LocationSearchRow end = new LocationSearchRow(R.id.searchrow_to, 1, true);
	        start.setLabel("start");
	        end.setLabel("dest");
	        end.setListener(this);
	        end.setPermissionHost(this);
	        searchRows.add(start);
	        final LocationSearchRow via = new LocationSearchRow(R.id.searchrow_via, 2, false);
	        via.setLabel("via");
	        via.setListener(this);
	        via.setPermissionHost(this);
	        searchRows.add(via);
	        searchRows.add(end);
	        // The panel gets the three location rows followed by the search button and the
	        // reverse-order button.
	        final List<ViewRow> rows = new ArrayList<ViewRow>(5);
	        rows.addAll(searchRows);
	        rows.add(new SearchButtonRow("timetable"));
	        // The button receives the searchRows list itself, not a copy.
	        rows.add(new ReverseOrderButton(searchRows));
	        searchController.setItems(rows);
	        // A timetable written by onSaveInstanceState under mTimetable is restored here; if
	        // there is none, onCreateView falls back to the copy kept in preferences.
	        if (savedInstanceState != null) {
	            final Itinerary timetable = savedInstanceState.getParcelable("mTimetable");
	            if (timetable != null) {
	                this.setTimetable(timetable, true);
	            }
	        }
	        this.setHasOptionsMenu(true);
    	} catch(RuntimeException r){
    		Throwable x=r;
    		while (x != null){
    			StackTraceElement[] elements = r.getStackTrace();
    			x = x.getCause();
    		}
    		// The exception is rethrown unchanged.
    		throw r;
    	}
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_timetable_search_via, container, false);
        // The via row is shown only while via_location_active is true; its visibility later
        // decides whether that row is linked, collected, focused and highlighted.
        if ( AppSettings.getInstance().getPrefs().getBoolean("via_location_active", false)) {
        	this.rootView.findViewById(R.id.searchrow_via).setVisibility(View.VISIBLE);
        } else {
        	this.rootView.findViewById(R.id.searchrow_via).setVisibility(View.GONE);
        }
        searchController.setAdvanced(AppSettings.getInstance().isReadContactsAllowed());
        searchController.onViewAttached(rootView);
        // updateRowLinks does nothing while the via row reports no view, so it is called only
        // after the panel has been attached to rootView.
        updateRowLinks();
        this.pager = (ViewPager)this.rootView.findViewById(R.id.pager);
        final TimetableHistoryListView timetableListView = (TimetableHistoryListView)this.rootView.findViewById(R.id.history_connections);
        final PointHistoryListView pointsListView = (PointHistoryListView)this.rootView.findViewById(R.id.history_points);
        // These tags are what refreshHistoryPage searches for with pager.findViewWithTag.
        timetableListView.setTag(PAGE_TIMETABLES);
        pointsListView.setTag(PAGE_POINTS);
        timetableListView.setListener(this);
        pointsListView.setListener(this);
        this.pager.setAdapter(new HistoryPagerAdapter(this));
        final PagerTabStrip tabStrip = (PagerTabStrip)this.rootView.findViewById(R.id.tabstrip);
        tabStrip.setDrawFullUnderline(true);
        tabStrip.setTabIndicatorColorResource(R.color.theme_primary);
        // Preferences are read only on the first view; later views reuse the page kept by onDestroyView().
        if (this.selectedPage < 0) {
            this.selectedPage = AppSettings.getInstance().getPrefs().getInt("timetable_search.history_page", 0);
        }
        // Clamps any stored page outside 0..1 to the timetables page; for example, a stored 5
        // becomes 0.
        if (this.selectedPage < 0 || this.selectedPage >= 2) {
            this.selectedPage = 0;
        }
        this.pager.setCurrentItem(this.selectedPage, false);
        Itinerary timetable = this.getTimetable();
        // Restores from the JSON that saveState wrote when the fragment holds no present
        // timetable: the string is parsed into a ServiceResponse and its timetable is taken out.
        if (timetable == null || !timetable.isPresent()) {
            final SharedPreferences prefs = AppSettings.getInstance().getPrefs();
            Itinerary restored = null;
            String timetableSerialized = prefs.getString("timetable_search.timetable", null);
            if (timetableSerialized != null) {
                final ServiceResponse response = JsonRegistry.getGson().fromJson(timetableSerialized, ServiceResponse.class);
                restored = response.getTimetable();
            }
            // A restored trip keeps its points but gets the current server time as its desired
            // time; adjustments come from their own key because saveState removes them from the
            // JSON copy.
            if (restored != null && restored.isPresent()) {
                restored.setDesiredDatetime(new Datetime(ServerClock.getInstance().currentServerTime()));
                final Adjustments adjustments = Adjustments.loadFromPreferences(AppSettings.getInstance().getPrefs(), "timetable_search.adjustments");
                // The stored version is raised to 2 the first time this runs, so the block is
                // skipped once the version reaches 2.
                if (AppSettings.getInstance().getPrefs().getInt("timetable_search.adj_version", 0) < 2) {
                    EosApplication.getAppCore();
                    AppSettings.getInstance().getPrefs().edit().putInt("timetable_search.adj_version", 2).apply();
                }
                restored.setAdjustments(adjustments);
                this.setTimetable(restored, true);
            } else {
                // Without a restorable trip, ensureTimetable turns the current timetable into a
                // PersonalTimetable.
                this.ensureTimetable();
            }
            // Writes the trip back so that preferences match what the screen now shows.
            this.saveState();
        }
        this.refreshViews();
        this.focusFirstEmptyRow();
        return this.rootView;
    }

    // Rows are kept as start, via, destination; the via row is skipped while hidden.
    private void updateRowLinks() {
        if(searchRows.get(1).getView()!=null){
            // The links form a cycle: with via visible it runs start -> via -> dest -> start, and
            // with via hidden it runs start -> dest -> start.
            if (searchRows.get(1).getView().getVisibility() == View.VISIBLE) {
                searchRows.get(0).setLinkedRow(searchRows.get(1));
                searchRows.get(1).setLinkedRow(searchRows.get(2));
                searchRows.get(2).setLinkedRow(searchRows.get(0));
            } else {
                searchRows.get(0).setLinkedRow(searchRows.get(2));
                searchRows.get(2).setLinkedRow(searchRows.get(0));
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Verified points from an earlier verification are dropped on each resume.
        this.getTimetable().clearVerifiedPoints();
        for (LocationSearchRow row : this.searchRows) {
            row.refreshState();
        }
        // A via point left in the trip while the via row is disabled is removed; collectRowValues
        // skips the hidden row and would otherwise leave it in place.
        if (! AppSettings.getInstance().getPrefs().getBoolean("via_location_active", false)
        		&& this.getTimetable().isPointPresent(2)) {
            getTimetable().setPoint((AbstractPoint)null, 2);
        }
        this.ensureTimetable();
        // The updater runs again only when no time is fixed, and the time is then brought up to
        // the current server time.
        this.realtimeUpdater.setEnabled(!this.isTimeFixed);
        this.updateTimeIfNotFixed(ServerClock.getInstance().currentServerTime());
        if (!this.isTimeFixed) {
        	getTimetable().setDesiredDatetime(new Datetime());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Row text is written into the trip before pausing; a pending verification is cancelled
        // only while the fragment is visible.
        this.collectRowValues();
        this.hideKeyboard();
        if (this.isVisible()) {
            this.cancelRequest();
        }
        this.realtimeUpdater.setEnabled(false);
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate reads this back under the same key.
        outState.putParcelable("mTimetable", this.getTimetable());
    }

    @Override
    public final void onDestroyView() {
        this.collectRowValues();
        // Keeps the current page for the next onCreateView and for saveState, because the pager is
        // released together with the view.
        this.selectedPage = this.pager.getCurrentItem();
        this.pager = null;
        this.searchController.onViewDetached(this.getView());
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        // searchController is nulled before saveState, which works only on preferences and the
        // timetable and never touches the panel.
        this.locationList.clear();
        this.searchController = null;
        this.saveState();
        super.onDestroy();
    }

    @Override
    public final int start(final Fragment fragment, final String tag) {
        // Opening any screen other than a TimetableFragment cancels the pending verification;
        // onTripUpdated opens a TimetableFragment to show results.
        if (!(fragment instanceof TimetableFragment)) {
            this.cancelRequest();
        }
        return super.start(fragment, tag);
    }

    @Override
    public final void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        this.searchController.createMenu(menu, menuInflater);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // The panel handles the item first; the superclass sees it only when the panel returns
        // false.
        return this.searchController.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the ones given to child screens: 33 from launchTimetableOptions, 34
        // from ToolbarCallbacks.search, 35 from onPointLongClick and 36 from
        // onConnectionLongClick.
        switch (requestCode) {
            case 33: {
                if (resultCode == Activity.RESULT_OK) {
                    // If the time is not fixed the stamp stays 0, which setSearchTime replaces
                    // with the current server time; a missing EXTRA_IS_START counts as departing.
                    final boolean timeFixed = data.getBooleanExtra(DateTimeDialog.EXTRA_DATETIME_SET, false);
                    final long timeStamp = timeFixed ? data.getLongExtra(DateTimeDialog.EXTRA_DATETIME, 0L) : 0L;
                    final boolean isStartTime = data.getBooleanExtra(DateTimeDialog.EXTRA_IS_START, true);
                    this.setSearchTime(timeFixed, timeStamp, isStartTime);
                    break;
                }
                break;
            }
            case 34: {
                if (resultCode == Activity.RESULT_OK) {
                    // New adjustments are applied to the trip and written to preferences at once,
                    // without waiting for saveState.
                    Adjustments bundle = (Adjustments) data.getExtras().getParcelable(AdjustmentsFragment.ARGUMENT_ADJUSTMENTS);
                    if (bundle != null) {
                        this.getTimetable().setAdjustments(bundle);
                        saveAdjustments(bundle);
                    }
                    break;
                }
                break;
            }
            case 35: {
                // Result code 2 reloads both history lists; any other result is ignored.
                if (resultCode == 2) {
                    this.refreshHistoryPage(PAGE_POINTS);
                    this.refreshHistoryPage(PAGE_TIMETABLES);
                    break;
                }
                break;
            }
            case 36: {
                if (resultCode == 2) {
                    this.refreshHistoryPage(PAGE_TIMETABLES);
                    this.refreshHistoryPage(PAGE_POINTS);
                    break;
                }
                break;
            }
        }
    }

    /**
     * Needs the pager, which is null after onDestroyView(). A page whose view is not created yet is skipped.
     */
    private void refreshHistoryPage(final Integer tag) {
        final View view = this.pager.findViewWithTag(tag);
        if (view instanceof HistoryListView) {
            ((HistoryListView)view).loadData();
        }
    }

    private void setSearchTime(final boolean isTimeFixed, final long timestamp, final boolean isDeparting) {
        // A timestamp of 0 means now: setSearchTime(false, 0, true) stores the current server time
        // and turns the realtime updater back on.
        final long timeStamp = (timestamp == 0L) ? ServerClock.getInstance().currentServerTime() : timestamp;
        this.isTimeFixed = isTimeFixed;
        this.realtimeUpdater.setEnabled(!isTimeFixed);
        this.getTimetable().setDesiredDatetime(new Datetime(timeStamp));
        final Adjustments adj = this.getTimetable().getAdjustments();
        // The direction is kept as the desiredDatetimeIs adjustment (removed for departing, set to
        // "arriving" otherwise) and is persisted only when it actually changes.
        if (isDeparting != adj.isDeparting()) {
            if (isDeparting) {
                adj.removeAdjustment("desiredDatetimeIs");
            }
            else {
                adj.putAdjustment("desiredDatetimeIs", "arriving");
            }
            saveAdjustments(adj);
        }
        this.searchController.setTime(isTimeFixed, timeStamp);
    }

    @Override
    public final CharSequence getDefaultSubtitle() {
        return this.getText(R.string.title_fragment_timetable_search);
    }

    @Override
    public final Itinerary setTimetable(final Itinerary timetable, final boolean reset) {
        // ensureTimetable may call this method again with a PersonalTimetable copy; that copy
        // passes its instanceof check, so the recursion stops after one level. The value returned
        // is the base class result from the outer call.
        final Itinerary timetable2 = super.setTimetable(timetable, reset);
        this.ensureTimetable();
        this.refreshViews();
        return timetable2;
    }

    @Override
    public final void onTripSelected(final Itinerary newTimetable) {
        // The current adjustments and provider options are read before copyFrom and set again
        // afterwards, so they survive whatever copyFrom takes from newTimetable.
        final Adjustments backup = this.getTimetable().getAdjustments();
        final ProviderDomainList providers = this.getTimetable().getOptions();
        this.getTimetable().copyFrom(newTimetable);
        this.getTimetable().setAdjustments(backup);
        this.getTimetable().setOptions(providers);
        refreshViews();
    }
    
    @Override
    public final void onTripUpdated(final Itinerary parent, final Itinerary timetable, final boolean canLoad) {
        // With canLoad, the parent trip is prefetched in the background and a TimetableFragment
        // opens on the new trip with its spinner shown; FragmentRefresher hides that spinner
        // later. Otherwise the open TimetableFragment only rebuilds its content.
        if (canLoad) {
            AsyncTaskExecutor.execute(new PrefetchTask(), new Itinerary[]{parent});
            final TimetableFragment timetableFragment = new TimetableFragment();
            timetableFragment.setTimetable(timetable, true);
            timetableFragment.setSpinnerVisible(true);
            this.startFragment(timetableFragment);
        }
        else {
            final Fragment fragment = this.findChild();
            if (fragment instanceof TimetableFragment) {
                ((TimetableFragment)fragment).rebuildContentView();
            }
        }
    }

    @Override
    public final void onStateChanged(final StopVerificationDialog dialog, final boolean completed) {
        // Every state change collapses the panel. Only a completed callback from the current
        // pendingRequest shows its result and drops the request; callbacks from older, cancelled
        // dialogs do nothing more.
        this.searchController.setExpanded(false);
        if (completed && dialog == this.pendingRequest) {
            final ErrorDetail result = this.pendingRequest.getResult();
            UiUtils.showErrorDialog(this.getActivity(), result);
            this.cancelRequest();
        }
        Handler handler = this.handler;
        if (handler == null) {
            handler = (this.handler = new Handler());
        }
        // Hiding the spinner is queued on the handler, so it runs after this callback returns.
        handler.post(new FragmentRefresher(this));
    }

    @Override
    public final void onPointClick(final SavedPlace savedPlace) {
        // The place goes into the first active row only, and that row is then submitted; if no row
        // is active, nothing changes apart from cancelling the request.
        if (savedPlace == null) 
            return;

    	this.cancelRequest();
	    AbstractPoint place = savedPlace.getPoint();
	    for (LocationSearchRow row : this.searchRows) {
	        if (row.isActive()) {
	            row.setPlace(place);
	            row.submit();
	            return;
	        }
	    }
    }

    @Override
    public final boolean onPointLongClick(final SavedPlace savedPlace) {
        // Request code 35 sends the dialog's result to the history refresh in onActivityResult.
        this.commitShowWithCode(new FavoritePointDialog(savedPlace), 35);
        return true;
    }

    @Override
    public final void onConnectionClick(final SavedItinerary item) {
        if (item == null) 
            return;
        // A saved trip with no present data is ignored.
        final Itinerary t = item.getTimetable();
        if (! t.isPresent()) 
            return;        
    	try {
	        getTimetable().setPoint(t.getPoint(0), 0);
	        getTimetable().setPoint(t.getPoint(1), 1);
	        // A saved via point makes the via row visible and turns on via_location_active for
	        // later views.
	        if(t.isPointPresent(2)){
	        	this.rootView.findViewById(R.id.searchrow_via).setVisibility(View.VISIBLE);
		        getTimetable().setPoint(t.getPoint(2), 2);
		        final SharedPreferences.Editor edit = AppSettings.getInstance().getPrefs().edit();
		        edit.putBoolean("via_location_active", true);
		        edit.commit();
	        	
	        } else {
		    	if ( AppSettings.getInstance().getPrefs().getBoolean("via_location_active", false)) {
		        	this.rootView.findViewById(R.id.searchrow_via).setVisibility(View.VISIBLE);
		        	getTimetable().setPoint(t.getPoint(2), 2);
		        } else {
		        	getTimetable().setPoint((AbstractPoint)null, 2);
		        }
	        }
	        // Links are rebuilt because the via row's visibility may have just changed.
	        updateRowLinks();
	        this.refreshViews();
	        this.submitSearch();
    	} catch (Exception ex) {
    		// Any step that throws is logged and the remaining steps, including the search, are
    		// skipped.
    		AppLog.warn(TAG, ex);
    	}
    }

    @Override
    public final boolean onConnectionLongClick(final SavedItinerary item) {
        // When hasTimetable rejects the item, no dialog opens and false leaves the long click
        // unconsumed.
        if (TimetableContextDialog.hasTimetable(item)) {
            final TimetableContextDialog contextDialog = new TimetableContextDialog(item);
            this.commitShowWithCode(contextDialog, 36);
            return true;
        }
        return false;
    }

    @Override
    public final void onTime(final long timeStamp) {
        // Clock ticks are applied only while isResumed() holds.
        if (this.isResumed()) {
            this.updateTimeIfNotFixed(timeStamp);
        }
    }

    /**
     * Resets the same Itinerary instance, unfixes the time, rebinds the trip through setTimetable
     * and then persists it.
     */
    final void resetSearch() {
        final Itinerary timetable = this.getTimetable();
        timetable.reset();
        this.focusFirstEmptyRow();
        this.isTimeFixed = false;
        this.setTimetable(timetable, true);
        this.saveState();
    }

    /**
     * Makes sure the fragment's trip is a PersonalTimetable: any other Itinerary is copied into a
     * new one, which is installed through setTimetable.
     */
    private Itinerary ensureTimetable() {
        final ProviderDomainList providers = new ProviderDomainList();
        providers.setDomains(AppSettings.getSearchProviderItems());
        Itinerary timetable = super.getTimetable();
        providers.hasNonDefaultDomain();
        if ( !(timetable instanceof PersonalTimetable)) {
            final PersonalTimetable personal = new PersonalTimetable();
            personal.copyFrom(timetable);
            this.setTimetable(personal, true);
            timetable = personal;
        }
        return timetable;
    }

    /**
     * The first visible row without a point gets state 1; if every visible row is filled, the
     * first visible row gets it. Example: via hidden, start set and dest empty selects dest.
     */
    private void focusFirstEmptyRow() {
        for (LocationSearchRow row : this.searchRows) {
            if (!this.getTimetable().isPointPresent(row.getPosition()) && row.getView().getVisibility() == View.VISIBLE) {
                row.setState(1);
                return;
            }
        }
        for (LocationSearchRow row : this.searchRows) {
            if (row.getView().getVisibility() == View.VISIBLE) {
                row.setState(1);
            	break;
            }
        }
    }

    /**
     * Saves the page index, the trip as JSON and the adjustments under their own key, committing
     * synchronously; onCreateView reads the same keys back.
     */
    private void saveState() {
        final SharedPreferences settings = AppSettings.getInstance().getPrefs();
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt("timetable_search.history_page", this.selectedPage);
        final Itinerary timetable = this.getTimetable();
        final PersonalTimetable timetableCopy = new PersonalTimetable();
        timetableCopy.copyFrom(timetable);
        // Adjustments are nulled on the copy only, so the live trip keeps its own.
        timetableCopy.setAdjustments(null);
        final ServiceResponse response = new ServiceResponse();
        response.setTimetable(timetableCopy);
        response.setRequestConfig(null);
        editor.putString("timetable_search.timetable", JsonRegistry.getGson().toJson(response));
        Adjustments.saveToPreferences(editor, "timetable_search.adjustments", timetable.getAdjustments());
        editor.commit();
    }

    /**
     * Writes only the adjustments key, for changes that do not need a full saveState.
     */
    private static void saveAdjustments(final Adjustments adj) {
        final SharedPreferences settings = AppSettings.getInstance().getPrefs();
        final SharedPreferences.Editor editor = settings.edit();
        Adjustments.saveToPreferences(editor, "timetable_search.adjustments", adj);
        editor.commit();
    }

    final void cancelRequest() {
        // Does nothing when no verification is pending; otherwise it also collapses the panel.
        if (this.pendingRequest != null) {
            this.searchController.setExpanded(false);
            final StopVerificationDialog dialog = this.pendingRequest;
            // The field is cleared before cancel, so a callback raised from it no longer
            // matches pendingRequest in onStateChanged.
            this.pendingRequest = null;
            dialog.cancel();
        }
    }

    final void submitSearch() {
        // Commits the selected row's state, pulls row text into the trip and saves it, then
        // highlights missing rows, warns about equal points, or starts verification.
        final ViewRow active = this.searchController.getSelected();
        if (active != null && active.getView().getVisibility() == View.VISIBLE) {
            active.setState(1);
        }
        this.collectRowValues();
        this.refreshViews();
        this.saveState();
        Itinerary timetable = this.getTimetable();
        if (!timetable.isRouteComplete()) {
            this.highlightEmptyRows();
        }
        else if(!timetable.getPoint(0).equals(timetable.getPoint(1))
        		&& ! timetable.getPoint(0).equals(timetable.getPoint(2))
        		&& ! timetable.getPoint(2).equals(timetable.getPoint(1))){
            // Reached only when points 0, 1 and 2 differ pairwise; for example, a start equal to
            // the destination shows the same-station dialog instead.
            timetable.clearVerifiedPoints();
            this.cancelRequest();
            this.searchController.setExpanded(true);
            // Defaults from the vba form screen are filled into the adjustment map in place; if
            // loading the screen fails, this step is skipped.
            final HashMap<String, Object> adjustments = timetable.getAdjustments().getAdjustments();
            FormScreen screen = null;
            try {
                screen = ResourceManager.getInstance().getAdjustment("vba");
            }
            catch (AdjustmentLoadException ex) {}
            // A fresh StopVerificationDialog becomes pendingRequest and is attached through a
            // TabFragmentAdapter for this fragment.
            if (screen != null && adjustments != null) {
                AdjustmentUtil.putDefaults(screen, adjustments);
            }
            (this.pendingRequest = new StopVerificationDialog(timetable, this)).attach(new TabFragmentAdapter(this));
            this.hideKeyboard();
        } else {
            // The trip has already been saved at this point, but no verification starts.
            new AlertDialog.Builder(this.getActivity())
            .setTitle(R.string.dialog_samestation_title)
            .setMessage(R.string.dialog_samestation_msg)
            .setNeutralButton(R.string.ok, null).show();
        }
    }

    /**
     * Sets state 2 on each visible row that is not expanded and has no point.
     */
    public final void highlightEmptyRows() {
        for (LocationSearchRow row : this.searchRows) {
            if (!this.getTimetable().isPointPresent(row.getPosition()) && !row.isExpanded()) {
            	if (row.getView().getVisibility() == View.VISIBLE) {
            		row.setState(2);
            	}
            }
        }
    }

    private void hideKeyboard() {
        final View view = this.getView();
        if (view != null) {
            UiUtils.hideKeyboard(this.getActivity(), view.getWindowToken());
        }
    }

    final void launchTimetableOptions() {
        this.hideKeyboard();
        final Itinerary source = this.getTimetable();
        final long timeMillis = source.getDesiredDatetime().getTimeMillis();
        // The direction is passed as 1 for departing and 2 otherwise; the dialog answers under
        // request code 33.
        final int extraAction = source.getAdjustments().isDeparting() ? 1 : 2;
        final DateTimeDialog dialog = new DateTimeDialog(this.isTimeFixed, timeMillis, extraAction);
        dialog.setTargetFragment(this, 33);
        this.startFragment(dialog);
    }

    private void refreshViews() {
        this.bindStateToViews();
        // Needs an attached activity; invalidating the menu makes onCreateOptionsMenu run again
        // through the panel.
        this.getActivity().supportInvalidateOptionsMenu();
    }

    private void bindStateToViews() {
        final Itinerary timetable = this.getTimetable();
        final Datetime desiredDatetime = timetable.getDesiredDatetime();
        // Pushes the trip's time, adjustments and points into the panel and rows; hidden rows get
        // their points too.
        this.searchController.setTime(this.isTimeFixed, desiredDatetime.getTimeMillis());
        final Adjustments adjustments = timetable.getAdjustments();
        final FormScreen screen = ResourceManager.getInstance().tryGetAdjustment("vba");
        this.searchController.applySettings(adjustments, screen);
        for (LocationSearchRow row : this.searchRows) {
            row.setPlace(timetable.getPoint(row.getPosition()));
        }
    }

    private void collectRowValues() {
        final Itinerary trip = this.getTimetable();
        // Hidden rows are skipped, so a hidden via row leaves point 2 as it is.
        for (LocationSearchRow row : this.searchRows) {
            if (row.getView().getVisibility() == View.VISIBLE) {
            	trip.setPoint(row.getOrCreatePlace(), row.getPosition());
            }
        }
    }

    private void updateTimeIfNotFixed(final long time) {
        if (!this.isTimeFixed) {
            this.getTimetable().setDesiredDatetime(new Datetime(time));
            this.searchController.setTime(this.isTimeFixed, time);
        }
    }

    public final void setLocation(final AbstractPoint point, final int position) {
        // Sets the point only when a row has that position; an unknown position changes nothing.
        for (int i = 0; i < this.searchRows.size(); ++i) {
            LocationSearchRow row = this.searchRows.get(i);
            if (row.getPosition() == position) {
                this.getTimetable().setPoint(point, position);
                row.setPlace(point);
                return;
            }
        }
    }

    public static boolean isSearchAction(final String action) {
        // action must not be null; handleDeepLink checks the same two values in a null-safe way.
        return action.equals("search") || action.equals("location_search");
    }

    public final void handleDeepLink(final Uri target, final String action) {
        if ("search".equals(action) || "location_search".equals(action)) {
            for (LocationSearchRow row : this.searchRows) {
                String key;
                // Only start (position 0) and dest (position 1) are read from the link; the via
                // row is skipped.
                switch (row.getPosition()) {
                    case 0: {
                        key = "start";
                        break;
                    }
                    case 1: {
                        key = "dest";
                        break;
                    }
                    default:
                        continue;
                }
                AbstractPoint point = UriParser.parseLocationParam(target, key);
                if (point != null) {
                    this.getTimetable().setPoint(point, row.getPosition());
                    row.setPlace(point);
                }
            }
            // A numeric time fixes the search at that value as an arrival time; a non-numeric
            // value is ignored, and 0 becomes the current server time.
            final String time = target.getQueryParameter("time");
            if (time != null) {
                try {
                    final long offset = Long.parseLong(time);
                    this.setSearchTime(true, offset, false);
                }
                catch (NumberFormatException ex) {}
            }
            final String isSubmit = target.getQueryParameter("submit");
            // submit=true starts the search only when the route is already complete.
            if ("true".equals(isSubmit) && this.getTimetable().isRouteComplete()) {
                this.submitSearch();
            }
        }
    }

	@Override
	public final void onSelected(int position) {
		// Position 0 triggers the contacts permission check; other positions do nothing.
		switch (position) {
			case 0 :
		    	PermissionHelper.checkContactsPermission(this);
		    	break;
		}
	}
	
    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    	switch (requestCode) {
			case 3333:
				for(int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int result = grantResults[i];
					// When fine location is granted, the place held in
					// PermissionHelper.pendingPlace is applied as a point click.
					if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && result == PackageManager.PERMISSION_GRANTED) {
						this.onPointClick(PermissionHelper.pendingPlace);
						break;
					}
				}
				break;
			case 5555:
				for(int i = 0; i < permissions.length; i++) {
					String permission = permissions[i];
					int result = grantResults[i];
					if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && result == PackageManager.PERMISSION_GRANTED) {
						// When fine location is granted, the first row in state 1 or 2 starts
						// locating.
						for(LocationSearchRow row:this.searchRows) {
							if (row.getState() == 2 || row.getState() == 1) {
								row.locate();
								break;
							}
						}
					} 
				}
				break; 
			case 1111:
				// Any non-empty result resets the start row by setting state 0 and then 2, whether
				// or not it was granted.
				if (grantResults != null && grantResults.length != 0) {
					for(LocationSearchRow row : searchRows) {
						if (row.getPosition() == 0) {
							row.setState(0);
							row.setState(2);
							break;
						}
					}							
				}
				break;
		}
        // The superclass always sees the result after the local handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);        
    }

}
