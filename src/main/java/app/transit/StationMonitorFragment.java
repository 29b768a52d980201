/*
 * Shows departures for one station. The user chooses it from the search row, from the favorites
 * list or from a verification dialog, and selectStation and reloadMonitor copy that choice into a
 * SearchResponse that getMonitor creates on first use. startRefresh schedules a MonitorRefreshTask
 * on a Timer, and each result comes back through MonitorResultRunnable into onMonitorResult.
 * There, an ambiguous station opens a choice dialog; otherwise the departure list is filled.
 * setViewState switches the list between suggestions and departures. The time is either fixed by
 * the picker or follows the server clock through clockUpdater, and adjustments are stored in
 * preferences. Refreshing stops on pause, after REFRESHCOUNT results or on an error, and resumes
 * on the next onResume if it was running.
 */
package app.transit;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.DividerItemDecoration;
import de.allavan.uptrade.android.fahrinfo.view.inputview.PointAdapter;
import de.allavan.uptrade.android.fahrinfo.view.inputview.PointListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class StationMonitorFragment extends BaseFragment implements DialogInterface.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener, PointListener, DepartureListener, ItemFilter, TimeCallback {
   static { StationMonitorFragment.class.getSimpleName(); }
   /**
    * These request codes go to setTargetFragment, and onActivityResult switches on them.
    */
   private static final int REQUEST_TIME = 33;
   private static final int REQUEST_ADJUSTMENTS = 34;
   private static final int REQUEST_FREE_FAVORITE = 35;
   /**
    * The initial viewState of 0 is accepted by setViewState and handled like STATE_SUGGEST.
    */
   static final int STATE_SUGGEST = 1;
   static final int STATE_DEPARTURES = 2;
   /**
    * The number of results after which the periodic refresh stops; startRefresh restores the count
    * each time.
    */
   private static final int REFRESHCOUNT = 10;
   private static final String KEY_BACK_STACK_COUNT = "originalBackStackCount";
   private static final String KEY_SELECTED_STATION = "stationPoint";
   private static final String KEY_MONITOR_RESPONSE = "monitor";
   private int viewState = 0;
   private final List<SavedPlace> suggestionItems = new ArrayList<>();
   private final List<TripSegment> departures = new ArrayList<>();
   private final List<AbstractPoint> stationChoices = new ArrayList<>();
   /**
    * One Timer serves the fragment's whole life. Once onDestroy has cancelled it, no task can be
    * scheduled on it again.
    */
   private final Timer refreshTimer = new Timer();
   private LocationSearchRow stationSearchField;
   private RecyclerView stationListView;
   private View emptyView;
   private View noDeparturesView;
   private View emptyTextView;
   private PointAdapter suggestionAdapter;
   private DepartureAdapter departureAdapter;
   private app.transit.PointAdapter stationAdapter;
   /**
    * Package-visible so that MonitorResultRunnable can store new results here and
    * StationSearchWatcher can read them. Read it through getMonitor, because it may be null.
    */
   SearchResponse monitor;
   private boolean isTimeFixed;
   private int remainingRefreshes = REFRESHCOUNT;
   /**
    * Non-null exactly while a refresh is scheduled; onPause records this in wasRefreshing.
    */
   private MonitorRefreshTask refreshTask = null;
   private boolean wasRefreshing;
   private int originalBackStackCount = 0;
   private Dialog dialog = null;
   /**
    * Enabled only while the desired time follows "now", that is, while the time is not fixed.
    */
   private TimeOffsetLoader clockUpdater = new TimeOffsetLoader(this);
   /**
    * Set by selectStation and reloadMonitor, and cleared by StationSearchWatcher when the typed
    * text no longer matches. onCreateView reloads the monitor for it.
    */
   AbstractPoint stationPoint = null;
   SearchPanel monitorHeader;


   public StationMonitorFragment() {

   }

   /**
    * The subject must be set before the cast in stationAdapter.setLoader. The new response gets
    * the stored default adjustments and the current time, but a saved response, if one exists,
    * replaces it afterwards.
    */
   @Override public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setSubject(new FilterCallback());

      monitorHeader = new StationMonitorControls(this, getActivity());
      monitorHeader.setCallback(FilterCallback.getDefault());

      StationSearchWatcher field = new StationSearchWatcher(this);
      field.setListener(field);
      field.setLabel("station");
      field.setPermissionHost(this);
      stationSearchField = field;
      // The row order fixes the header layout: the station field first, then the search button.
      List<ViewRow> rows = new ArrayList<>(2);
      rows.add(field);
      rows.add(new SearchButtonRow("monitor"));
      monitorHeader.setItems(rows);

      SearchResponse latelyCalculatedRequest = this.getMonitor();
      latelyCalculatedRequest.setAdjustments(Adjustments.loadFromPreferences(AppSettings.getInstance().getPrefs(), "departure_monitor.stationmonitor_default_adjustments"));
      latelyCalculatedRequest.setDesiredDatetime(new Datetime()); //presets a default time
      this.isTimeFixed = false;

      this.suggestionAdapter = new PointAdapter(suggestionItems, this);
      AppConfig appConfig = AppConfig.getInstance();
      departureAdapter = new DepartureAdapter(getActivity(), departures, appConfig.getDisplayOptions(), this);
      stationAdapter = new app.transit.PointAdapter(getActivity(), stationChoices);
      stationAdapter.setLoader((FilterCallback)getSubject());
      if (savedInstanceState != null) {
         this.monitor = savedInstanceState.getParcelable(KEY_MONITOR_RESPONSE);
         this.originalBackStackCount = savedInstanceState.getInt(KEY_BACK_STACK_COUNT);
         this.stationPoint = savedInstanceState.getParcelable(KEY_SELECTED_STATION);
      } else {
         // On first creation the parent's back stack depth is recorded; after recreation it comes
         // from the Bundle instead.
         this.originalBackStackCount = getParentFragmentManager().getBackStackEntryCount();
      }

      setHasOptionsMenu(true);
   }

   /**
    * With a known station the monitor is reloaded at once. Without one, the previous state is
    * restored, except that departures with an empty list fall back to suggestions.
    */
   @Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      View v = inflater.inflate(R.layout.fragment_monitor, container, false);
      monitorHeader.onViewAttached(v);
      stationListView = (RecyclerView)v.findViewById(R.id.lst_stationmonitor_output);
      // Touching the list hides the keyboard; onTouch returns false, so scrolling still works.
      stationListView.setOnTouchListener(this);
               RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(stationListView.getContext());
               Drawable divider = ContextCompat.getDrawable(stationListView.getContext(), R.drawable.list_divider_padded_thick);
               DividerItemDecoration decor = new DividerItemDecoration(divider);
               stationListView.addItemDecoration(decor);
               stationListView.setLayoutManager(layoutManager);

      emptyView = v.findViewById(R.id.inputview_list_emptyview);

         noDeparturesView = v.findViewById(R.id.stationmonitor_list_nodepartures);
         emptyTextView = v.findViewById(R.id.stationmonitor_list_emptyview_text);

      if (stationPoint != null) {
         selectStation(stationPoint);
      } else {
         if (viewState == STATE_DEPARTURES) {
            if (departures == null || departures.size() == 0) {
               // edge case, selectedStation wasn't set during refresh
               setViewState(STATE_SUGGEST);
            } else {
               // show the departures
               setViewState(viewState);
            }
         } else {
            setViewState(viewState);
         }
      }

      stationSearchField.setState(1);

      return v;
   }

   /**
    * Saving through getMonitor means the stored response is never null, so onCreate always finds
    * one to restore.
    */
   @Override public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putInt(KEY_BACK_STACK_COUNT, originalBackStackCount);
      outState.putParcelable(KEY_SELECTED_STATION, stationPoint);
      outState.putParcelable(KEY_MONITOR_RESPONSE, this.getMonitor());
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Registered here and removed in onPause, so onSelected is only offered events while the
      // fragment is resumed.
      getCallback().addFilter(this);
      // The time is brought up to current server time before display. updateMonitorTime leaves it
      // alone while the time is fixed.
      updateMonitorTime(ServerClock.getInstance().currentServerTime());
            if (!isTimeFixed) {
               // departure time is "now", keep it up to date
               clockUpdater.setEnabled(true);
            }

      stationSearchField.refreshState();

      refreshViews();
      setViewState(viewState);
      // A refresh that onPause interrupted starts again; otherwise the keyboard opens on the
      // search field.
      if (wasRefreshing) {
         reloadMonitor();
      } else {
         UiUtils.showKeyboard(getActivity(), stationSearchField.peekView());
      }
   }

   /**
    * applySearchToMonitor runs first so that typed text reaches the response. wasRefreshing must
    * be read before stopRefresh clears refreshTask, or it would always be false.
    */
   @Override public final void onPause() {
      getCallback().removeFilter(this);
      applySearchToMonitor();
      hideKeyboard();
      wasRefreshing = refreshTask != null;
      clockUpdater.setEnabled(false);
      stopRefresh();
      super.onPause();
   }

   @Override public final void onDestroyView() {
      if (stationListView != null) {
         stationListView.setAdapter(null);
         stationListView = null;
      }
      monitorHeader.onViewDetached(getView());
      super.onDestroyView();
   }

   /**
    * Cancelling the Timer ends its thread, and the task reference is dropped so stopRefresh finds
    * nothing left to cancel.
    */
   @Override public final void onDestroy() {
      refreshTimer.cancel();
      if (refreshTask != null) {
         refreshTask.cancel();
         refreshTask = null;
      }
      monitorHeader = null;
      monitor = null;
      suggestionAdapter = null;
      departureAdapter = null;
      stationAdapter = null;
      super.onDestroy();
   }

   // BaseFragment

   @Override public final CharSequence getDefaultSubtitle() {
      return getString(R.string.title_fragment_monitor_search);
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      // The keyboard is hidden as soon as a touch drag starts.
      if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
         hideKeyboard();
      }
   }

   @Override
   public void onScroll(AbsListView view, int firstVisibleItem,
         int visibleItemCount, int totalItemCount) {}

   @Override
   public boolean onTouch(View v, MotionEvent event) {
      this.hideKeyboard();
      return false; // don't consume touch event
   }

   private void hideKeyboard() {
      final View view = getView();
      if (view != null) {
         UiUtils.hideKeyboard(getActivity(), view.getWindowToken());
      }
   }

   // view state

   final void setViewState(int state) {
      // state 0 is treated like STATE_SUGGEST
      switch (state) {
      case 0:
      case STATE_SUGGEST:
      case STATE_DEPARTURES:
         break;
      default:
         throw new IllegalArgumentException("parameter: " + state);
      }

      // Any other value throws. Departures are redrawn even when already shown. The suggestion
      // branch stops refreshing only when it is leaving STATE_DEPARTURES: for example, going from
      // 2 to 1 cancels the task and reloads favorites, while 0 to 1 only sets the state.
      int previousState = viewState;

      if (state == STATE_DEPARTURES) {
         viewState = STATE_DEPARTURES;
         // unfocus the search box so that the keyboard is gone
         final View v = getView();
         if (v != null) {
            UiUtils.hideKeyboard(getActivity(), v.getWindowToken());
         }
         showDepartures();
      } else {
         if (previousState != STATE_SUGGEST) {
            viewState = STATE_SUGGEST;
            if (previousState == STATE_DEPARTURES) {
               this.stopRefresh();
            }
         }
         // Suggestions are only rebuilt when isResumed() returns true.
         if (isResumed()) {
            showSuggestions();
         }
      }
   }

   /**
    * Setting the same adapter again is avoided; its data change is signalled instead.
    */
   private void setListAdapter(RecyclerView.Adapter<?> adapter) {
      if (stationListView.getAdapter() != adapter) {
         stationListView.setAdapter(adapter);
      } else {
         adapter.notifyDataSetChanged();
      }
   }

   /**
    * Zeigt den Inhalt der Vorschlagsliste erneut an.
    */
   private void showSuggestions() {
      // emptyView is only hidden here, never made visible, so with no favorites it keeps the
      // visibility that the layout or showDepartures left it with.
      emptyTextView.setVisibility(View.VISIBLE);
      noDeparturesView.setVisibility(View.GONE);
      this.setListAdapter(suggestionAdapter);
      List<SavedPlace> new_suggestionItems = FavoritePointDao.getInstance().loadAll(null, Integer.valueOf(0));
            if (!new_suggestionItems.isEmpty()) {
               emptyView.setVisibility(View.GONE);
            }
      suggestionItems.clear();
      suggestionItems.addAll(new_suggestionItems);
      suggestionAdapter.notifyDataSetChanged();
   }



   private void showDepartures() {
         emptyTextView.setVisibility(View.GONE);
         noDeparturesView.setVisibility(View.VISIBLE);
         // The empty view appears only when there are no departures.
         emptyView.setVisibility(departures.isEmpty() ? View.VISIBLE : View.GONE);
         setListAdapter(this.departureAdapter);
   }

   /**
    * Starts the periodic refresh of the station monitor for the given response.
    */
   private void startRefresh(SearchResponse response, boolean scheduleTask) {
      // The 30000 ms default stays whenever the config lookup throws, for instance when the value
      // is missing or not an Integer. A configured 60000 means one request per minute, with the
      // first after 100 ms.
      long refreshInterval = 30000; //default: 30s
      try {
         AppConfig appConfig = AppConfig.getInstance();
         refreshInterval = ((Integer)appConfig.getValue(new String[] {"StationMonitorRefreshTime"})).intValue();
      } catch (Exception e) {}

      remainingRefreshes = REFRESHCOUNT;

      // put the defaults of the "hst" adjustments into the current adjustments
      FormScreen hstAdj=null;
      // Defaults from the "hst" adjustment are merged into the response's own map; a load failure
      // or a null map skips the merge.
      HashMap<String,Object> currentAdjustments=response.getAdjustments().getAdjustments();
      try {
         hstAdj=ResourceManager.getInstance().getAdjustment("hst");
      } catch (AdjustmentLoadException ale) {}
      if ((hstAdj!=null)&&(currentAdjustments!=null)) {
         AdjustmentUtil.putDefaults(hstAdj,currentAdjustments);
      }

      // The second argument is the !isTimeFixed value from reloadMonitor, passed on to
      // RequestTimerTask.
      MonitorRefreshTask task = new MonitorRefreshTask(this,
            new StationMonitorRequest(response), scheduleTask);
      this.refreshTask = task;
      // A TimerTask can be scheduled only once, which is why each start builds a new task.
      refreshTimer.schedule(task, 100, refreshInterval);
      monitorHeader.setLoading(true);
   }

   /**
    * Safe to call repeatedly: with no task it does nothing. purge removes the cancelled task from
    * the Timer's queue.
    */
   final void stopRefresh() {
      if (this.refreshTask != null) {
         this.refreshTask.cancel();
         this.refreshTask = null;
         monitorHeader.setLoading(false);
         refreshTimer.purge();
      }
   }

   // MONITOR REQUEST

   private void applySearchToMonitor() {
      // Whatever the search field holds, resolved or typed, becomes the request's point.
      SearchResponse response = getMonitor();
      response.setPoint(stationSearchField.getOrCreatePlace());
   }

   /**
    * Copies the response into the header: an invalid point clears the field, and a missing
    * datetime is shown as 0.
    */
   private void refreshViews() {
      SearchResponse response = this.getMonitor();

      final AbstractPoint point = response.getPoint();
      if (point.isValid()) {
         stationSearchField.setPlace(point);
      } else {
         stationSearchField.clearText();
      }

      Datetime dt = response.getDesiredDatetime();
      long time = dt == null ? 0 : dt.getTimeMillis();
      monitorHeader.setTime(this.isTimeFixed, time);

      Adjustments adj = response.getAdjustments();
      FormScreen formScreen = ResourceManager.getInstance().tryGetAdjustment("hst");
      monitorHeader.applySettings(adj, formScreen);

   }

   private void setSearchStation(AbstractPoint point) {
      if (point != null) {
         stationSearchField.setPlace(point);
      } else {
         stationSearchField.clearText();
      }
   }

   public final void onStationChosen(Station station) {
      setSearchStation((AbstractPoint)station);
      reloadMonitor();
   }

   /**
    * Any running refresh stops first, so at most one task exists. A new one starts only when the
    * response has a selected station; otherwise refreshing stays off.
    */
   protected final void reloadMonitor() {
      applySearchToMonitor();
      stopRefresh();

      SearchResponse request = getMonitor();
      if (request.isStationSelected()) {
         stationPoint = request.getPoint();
         startRefresh(request, !this.isTimeFixed);
         this.hideKeyboard();
      }
   }

   // DialogInterface.OnClickListener

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // Dialog rows that are not AbstractPoint are ignored.
      final Object item = stationAdapter.getItem(which);
      if (item instanceof AbstractPoint) {
         selectStation((AbstractPoint)item);
      }
   }

   // PointListener

   @Override
   public final void onPointClick(SavedPlace point) {
      // Favorites without a point are ignored.
      AbstractPoint selected = point.getPoint();
      if (selected == null) return;
      selectStation(selected);
   }

   // MonitorRefreshTask
   final void onMonitorResult() {
      // Runs on the UI thread after MonitorResultRunnable has stored the response. Verified points
      // mean the station was ambiguous, so refreshing stops and the user picks one from the
      // dialog. Otherwise a non-null event list replaces the departures, each tagged with the
      // request point, and the station is saved as a favorite unless it is a TextPlace. A null
      // list changes nothing on screen.
      SearchResponse response = getMonitor();

      List<AbstractPoint> verifiedStations = response.getVerifiedPoints();
      if (verifiedStations != null && verifiedStations.size() > 0) {
         stationChoices.clear();
         stationChoices.addAll(verifiedStations);
         stationAdapter.notifyDataSetChanged();
         stopRefresh();

         AlertDialog dialog = new AlertDialog.Builder(getActivity()) //
            .setTitle(R.string.Request_response_verified_station) //
            .setAdapter(stationAdapter, this) //
            .create();
         dialog.show();
      } else {
         List<TripSegment> evts = response.getStationEvents();
         if (evts != null) {
            AbstractPoint requestSite = response.getPoint();
            this.setSearchStation(requestSite);
                  if (!(requestSite instanceof TextPlace)) {
                     FavoritePointDao.getInstance().save(new SavedPlace(requestSite), true);
                  }
            for (TripSegment e : evts) {
               e.setRequestPoint(requestSite);
            }
            departures.clear();
            departures.addAll(evts);
            // possible state becomes "departures->departures" => invokes showDepartures() in setViewState().
            setViewState(STATE_DEPARTURES);
         }
      }

      // Every result counts, the dialog path included: starting from 10, the tenth result stops
      // the refresh.
      remainingRefreshes -= 1;
      if (remainingRefreshes <= 0) {
         stopRefresh();
      }
   }

   /**
    * Called when a result has no monitor; setting the counter to 0 keeps a later onMonitorResult
    * from refreshing on.
    */
   final void abortRefresh() {
      //startRefresh may decide to set it again
      remainingRefreshes = 0;
      stopRefresh();
   }

   // TIME

   final void openTimePicker() {
      this.hideKeyboard();
      // Relies on the desired datetime that onCreate or resetMonitor set.
      final long millis = this.getMonitor().getDesiredDatetime().getTimeMillis();
      final DateTimeDialog f = new DateTimeDialog(this.isTimeFixed, millis, 0);
      f.setTargetFragment(this, REQUEST_TIME);
      this.startFragment(f);
   }

   final void openAdjustmentsPicker() {
      final Bundle args = new Bundle();
      // The picker receives the current adjustments and the "hst" kind, and returns its result
      // under REQUEST_ADJUSTMENTS.
      args.putParcelable(AdjustmentsFragment.ARGUMENT_ADJUSTMENTS, this.getMonitor().getAdjustments());
      args.putString("adj_kind","hst");

      AdjustmentsFragment f = new AdjustmentsFragment();
      f.setArguments(args);
      f.setTargetFragment(this, REQUEST_ADJUSTMENTS);
      this.startFragment(f);
   }

   // FavoritePointDialog

   @Override
   public final boolean onPointLongClick(SavedPlace unwrapped) {
      // The long click is always consumed; the dialog reports back under REQUEST_FREE_FAVORITE.
      final FavoritePointDialog f = new FavoritePointDialog(unwrapped);
      f.setTargetFragment(this, REQUEST_FREE_FAVORITE);
      startFragment(f);
      return true;
   }

   // onActivityResult

   @Override
   public final void onActivityResult(int requestCode, int resultCode, final Intent data) {
      // Each case acts only on its expected result code; unknown request codes go to the
      // superclass.
      switch (requestCode) {
      case REQUEST_TIME:
         if (resultCode == Activity.RESULT_OK) {
            // The time-fixed flag comes from the dialog. It decides whether the time stays fixed or
            // follows the clock.
            isTimeFixed = data.getBooleanExtra(DateTimeDialog.EXTRA_DATETIME_SET, false);
                  if (isTimeFixed) {
                        // time is fixed, turn off update timer
                        clockUpdater.setEnabled(false); 
                  } else {
                        // time is "now", start updating
                        clockUpdater.setEnabled(true);
                  }
            // With no fixed time, or when the time extra is missing, 0 falls back to the current
            // server time.
            long millis = isTimeFixed ? data.getLongExtra(DateTimeDialog.EXTRA_DATETIME, 0L) : 0;
            // For example, a fixed time of 0 or a "now" choice both become the current server
            // time.
            if (millis == 0) {
               millis = ServerClock.getInstance().currentServerTime();
            }
            getMonitor().setDesiredDatetime(new Datetime(millis));
            monitorHeader.setTime(isTimeFixed, millis);
            // Without a selected station only the header changes; no request is sent.
            if (getMonitor().isStationSelected()) {
               reloadMonitor();
            }
         }
         break;
      case REQUEST_ADJUSTMENTS:
         if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            Adjustments adj = extras.getParcelable(AdjustmentsFragment.ARGUMENT_ADJUSTMENTS);
            if (adj != null) {
               getMonitor().setAdjustments(adj);
               // New adjustments are stored as defaults before any reload, so the next onCreate
               // loads them.
               saveDefaultAdjustments();
               if (getMonitor().isStationSelected()) {
                  reloadMonitor();
               }
            }
         }
         break;
      case REQUEST_FREE_FAVORITE:
         // Result code 2 re-applies the current state, which reloads the suggestion list while
         // suggestions are shown.
         if (resultCode == 2) {
            this.setViewState(viewState);
         }
         break;
      default:
         super.onActivityResult(requestCode, resultCode, data);
     }
   }

    /**
     * Each selection restarts the refresh for the new point.
     */
    final void selectStation(AbstractPoint point) {
        stationPoint = point;
        stationSearchField.setPlace(point);
        reloadMonitor();
    }

    @Override
   public final void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
      // For request code 5555, each fine-location permission that was granted starts locating; the
      // two arrays are read as parallel.
      if (requestCode == 5555) {
         for (int i = 0; i < permissions.length; i++) {
            final String permission = permissions[i];
            final int grantResult = grantResults[i];
            if (permission.equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResult == PackageManager.PERMISSION_GRANTED) {
               stationSearchField.locate();
            }
         }
      }
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
   }

   /**
    * Creates an empty response on first use, so callers never see null. updateMonitorTime reads
    * the field directly instead and skips the update while it is null.
    */
   private SearchResponse getMonitor() {
      if (this.monitor == null) {
         this.monitor = new SearchResponse();
      }
      return this.monitor;
   }

   @Override public final void onTime(long millis) {
      updateMonitorTime(millis);
   }

   private void updateMonitorTime(long millis) {
      // With a fixed time the picked time is kept, so clock ticks do not overwrite it. Nothing
      // happens before a monitor exists.
      if (this.monitor != null && !this.isTimeFixed) {
         // The header is updated together with the response, so both show the same "now" time.
         this.monitor.setDesiredDatetime(new Datetime(millis));
         monitorHeader.setTime(this.isTimeFixed, millis);
      }
   }

   @Override public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      monitorHeader.createMenu(menu, inflater);
   }

   // options menu

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // The header gets the first chance to handle the item.
      return monitorHeader.onMenuItemSelected(item) || super.onOptionsItemSelected(item);
   }

   /**
    * The clock updater starts only while resumed; otherwise onResume starts it, because the time
    * is no longer fixed.
    */
   final void resetMonitor() {
      stopRefresh();
      // A new response drops the station and adjustments, and the time is reset to now.
      // saveDefaultAdjustments then overwrites the stored defaults with the fresh ones.
      monitor = new SearchResponse();
      monitor.setDesiredDatetime(new Datetime(ServerClock.getInstance().currentServerTime()));
      isTimeFixed = false;
      if (isResumed()) {
         clockUpdater.setEnabled(true);
      }
      setViewState(STATE_SUGGEST);
      refreshViews();
      saveDefaultAdjustments();
   }

   /**
    * commit writes synchronously under the same key that onCreate reads.
    */
   private void saveDefaultAdjustments() {
      SharedPreferences.Editor editor = AppSettings.getInstance().getPrefs().edit();
      Adjustments.saveToPreferences(editor, "departure_monitor.stationmonitor_default_adjustments", monitor.getAdjustments());
      editor.commit();
   }

   // ItemFilter

   @Override
   public final boolean onSelected(int pointer) {
      // Returns true when it consumes the event. In departures it switches back to suggestions and
      // drops unresolved typed text. In suggestions it returns false so others can handle the
      // event. Any other state throws.
      switch (viewState) {
      case 0:
      case STATE_SUGGEST:
         return false;
      case STATE_DEPARTURES:
         setViewState(STATE_SUGGEST);
         if (stationSearchField.isPlaceUnresolved()) {
            // manually input text gets rejected after hitting back button
            getMonitor().setPoint(null);
            this.setSearchStation(null);
            stationSearchField.clearText();
         }
         return true;
      }
      throw new IllegalStateException("state == " + viewState);
   }

}
