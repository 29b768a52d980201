/*
 * Exercises the departure monitor tab against the test server. A station is picked by typing, from
 * the favourites, from an ambiguous name and by location; then the departure rows, their refresh,
 * the time toggle, the filter and time options and the reset are checked. Departure alarms are
 * followed from the bell through AlarmManager to the notification and its tap, and also through
 * rescheduling at boot; the end of automatic refresh is checked too. The helpers wait by polling
 * AppRunner.idleUntil with a time limit and read the screen as newline-joined texts, so the
 * assertions compare plain strings.
 */
package app.transit;

import static de.allavan.uptrade.android.fahrinfo.AppRunner.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.LinkStartActivity;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.notification.NotificationScheduler;
import de.allavan.uptrade.android.fahrinfo.notification.StationEventNotification;

/** The monitor tab: picking a station, its departures, and departure alarms. */
@RunWith(RobolectricTestRunner.class)
public class StationMonitorFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Every test here loads data from this server, so it is started once before any of them.
        AppRunner.server();
    }

    /** The app's alarm singleton outlives Robolectric's per-test Application; drop it so it uses this test's one. */
    @Before
    public void freshNotificationManager() {
        AppRunner.dropInstance(NotificationScheduler.class);
    }

    static StationMonitorFragment startMonitor() {
        return startMonitor(AppRunner.startTab("monitor"));
    }

    /**
     * Waits up to 10 s for the monitor fragment to be added and fails the test if it never
     * appears, then looks it up again to return it.
     */
    static StationMonitorFragment startMonitor(ActivityController<MainTabActivity> app) {
        app.windowFocusChanged(true);
        FragmentActivity activity = app.get();
        assertTrue(AppRunner.idleUntil(() -> find(activity, StationMonitorFragment.class) != null, 10000));
        return find(activity, StationMonitorFragment.class);
    }

    static AutoCompleteTextView input(StationMonitorFragment monitor) {
        // The text field is looked up inside the station search row, so the lookup is limited to
        // that row.
        return monitor.getView().findViewById(R.id.searchrow_station).findViewById(R.id.tv_autocomplete);
    }

    /** Types into the station row and taps the first suggestion of the dropdown. */
    static void typeAndPick(StationMonitorFragment monitor, String text) {
        AppRunner.typeAndPick(monitor.getView().findViewById(R.id.searchrow_station), text);
    }

    /** Waits until the monitor shows departures for the station and returns its list. */
    static RecyclerView departuresAt(StationMonitorFragment monitor, String station) {
        // Three conditions must hold together: the response's point has the station's name, the
        // list holds a DepartureAdapter rather than the favourites, and at least one row is laid
        // out. The name check keeps the rows of a previous station from ending the wait.
        assertTrue(AppRunner.idleUntil(() -> {
            RecyclerView list = monitor.getView().findViewById(R.id.lst_stationmonitor_output);
            return station.equals(monitor.monitor.getPoint().getName()) && list.getAdapter() instanceof DepartureAdapter && list.getChildCount() > 0;
        }, 10000));
        return monitor.getView().findViewById(R.id.lst_stationmonitor_output);
    }

    static Dialog nextDialog(Dialog previous) {
        // Polls until a dialog other than the one passed in is the latest and is showing. Passing
        // the latest dialog from before the action keeps an older, still-open dialog from being
        // returned.
        assertTrue(AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog().isShowing(), 10000));
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the visible text views below the view, one a line. */
    static String texts(View view) {
        // Views that are invisible or gone contribute nothing, and neither do their children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // A TextView ends the descent with its text and a newline; for example, labels
            // "Postplatz" and "Dresden" give "Postplatz\nDresden\n".
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder out = new StringBuilder();
        // The loop condition also serves as the type check, so a visible view that is neither a
        // TextView nor a ViewGroup yields an empty string.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Every row of the departure list as the adapter draws it, shown on screen or not. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Each position is bound into a freshly created holder, so the result covers the adapter's
        // whole data set, including rows the RecyclerView has not laid out. Every holder is
        // created with view type 0.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(texts(holder.itemView));
        }
        return rows;
    }

    static Toolbar toolbar(StationMonitorFragment monitor) {
        // The toolbar belongs to the activity, not to the fragment's view.
        return monitor.getActivity().findViewById(R.id.toolbar_main);
    }

    @Test
    public void pickStation() {
        StationMonitorFragment monitor = startMonitor();
        typeAndPick(monitor, "Postpl");
        departuresAt(monitor, "Postplatz");

        // back to the favourites, where the station now is
        monitor.getActivity().onBackPressed();
        RecyclerView favourites = monitor.getView().findViewById(R.id.lst_stationmonitor_output);
        // After back, the favourites adapter replaces the departure adapter in the same
        // RecyclerView, and the wait ends as soon as the list no longer holds a DepartureAdapter.
        assertTrue(AppRunner.idleUntil(() -> !(favourites.getAdapter() instanceof DepartureAdapter), 2000));
        View postplatz = null;
        for (int i = 0; i < favourites.getChildCount(); i++) {
            // Keeps the last child whose text starts with the station name; if none matches,
            // postplatz stays null and the click below throws.
            postplatz = texts(favourites.getChildAt(i)).startsWith("Postplatz\n") ? favourites.getChildAt(i) : postplatz;
        }
        postplatz.performClick();
        departuresAt(monitor, "Postplatz");

        // an ambiguous name: the server offers both stops
        input(monitor).requestFocus();
        input(monitor).setText("Hauptbahnhof");
        // Recorded before the search starts, so that nextDialog waits for the new chooser and not
        // for an older dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        monitor.getView().findViewById(R.id.btn_search).performClick();
        ListView choices = ((AlertDialog) nextDialog(before)).getListView();
        // The text is the dialog title followed by the name and town of each of the two
        // candidates.
        assertEquals("Haltestelle auswählen\nHauptbahnhof\nDresden\nHauptbahnhof Nord\nDresden\n", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        // Position 1 is the second candidate, the northern stop.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        departuresAt(monitor, "Hauptbahnhof Nord");

        // the nearest stop to the device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) monitor.getActivity().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        monitor.getView().findViewById(R.id.img_locate).performClick();
        AppRunner.idleFor(100);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(51.0405);
        here.setLongitude(13.7323);
        here.setTime(System.currentTimeMillis());
        before = ShadowDialog.getLatestDialog();
        shadowOf(locationManager).simulateLocation(here);
        choices = ((AlertDialog) nextDialog(before)).getListView();
        // For this fix, the chooser starts with these two stops.
        assertTrue(texts(choices).startsWith("Hauptbahnhof\nDresden\nHauptbahnhof Nord\n"));
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        departuresAt(monitor, "Hauptbahnhof");
    }

    @Test
    public void departures() {
        StationMonitorFragment monitor = startMonitor();
        typeAndPick(monitor, "Walpurgis");
        RecyclerView list = departuresAt(monitor, "Walpurgisstraße");

        // terminus (the home region name hidden), platform, time; cancelled ones marked; in planned order
        List<String> rows = rows(list);
        // The pattern requires one of four termini, where the Freital one carries a second line
        // with its town, then platform 1 or 2, then a clock time, "in N Min." or "jetzt", and
        // optionally the cancelled mark. The row itself is the failure message.
        assertTrue(rows.get(0), rows.get(0).matches("(Nürnberger Platz|Bahnhof Neustadt|Straßburger Platz|Freital-Deuben\nFreital)\n[12]\n(\\d\\d:\\d\\d|in \\d+ Min\\.|jetzt)(\nfällt aus)?\n"));
        assertTrue(rows.toString(), rows.stream().anyMatch(r -> r.endsWith("\nfällt aus\n")));
        assertFalse(AppRunner.screenText(monitor.getView()).contains("Keine Abfahrten gefunden"));
        // Scheduled times must never go down along the list; equal times pass because the check
        // uses >=.
        long last = 0;
        for (TripSegment departure : monitor.monitor.getStationEvents()) {
            assertTrue(departure.getVehicleEvent().getScheduledDatetime().getTimeMillis() >= last);
            last = departure.getVehicleEvent().getScheduledDatetime().getTimeMillis();
        }

        // the list refreshes by itself (StationMonitorRefreshTime, 30 s)
        SearchResponse first = monitor.monitor;
        // The 40 s limit is longer than the 30 s refresh period, and a new SearchResponse object
        // shows that a refresh completed.
        assertTrue(AppRunner.idleUntil(() -> monitor.monitor != first && list.getChildCount() > 0, 40000));

        // tapping a live time switches to the planned time with the delay, a second tap back
        int live = 0;
        // Finds the first laid-out row whose departure is late and not cancelled. The loop has no
        // upper bound, so if no such row exists, getChildAt returns null and the test fails.
        while (!((DepartureViewHolder) list.getChildViewHolder(list.getChildAt(live))).departure.getVehicleEvent().isLate()
                || ((DepartureViewHolder) list.getChildViewHolder(list.getChildAt(live))).departure.isCancelled()) {
            live++;
        }
        String[] times = new String[3];
        // The text is read before each of three taps: times[0] is the start state, times[1]
        // follows one tap and times[2] follows two.
        for (int i = 0; i < 3; i++) {
            TextView time = list.getChildAt(live).findViewById(R.id.tv_time);
            times[i] = time.getText().toString();
            time.performClick();
            AppRunner.idleFor(100);
        }
        // The detail form is a clock time above a signed delay, for example "10:42\n+ 3 Min.".
        String detail = "\\d\\d:\\d\\d\n[+-] \\d+ Min\\.";
        // Exactly one of the first two texts must be in the detail form, whichever form the row
        // starts in; the third text must equal the first.
        assertTrue(times[0] + " / " + times[1], times[0].matches(detail) != times[1].matches(detail));
        assertEquals(times[0], times[2]);

        // options: buses only
        toolbar(monitor).getMenu().performIdentifierAction(R.id.timetable_search_adjustments, 0);
        // Waits for the options list to open with at least two rows, since its second row is the
        // one tapped next.
        assertTrue(AppRunner.idleUntil(() -> monitor.getActivity().findViewById(R.id.list_adjustments) != null
                && ((ListView) monitor.getActivity().findViewById(R.id.list_adjustments)).getChildCount() > 1, 5000));
        ((ListView) monitor.getActivity().findViewById(R.id.list_adjustments)).getChildAt(1).performClick();
        AppRunner.idleFor(100);
        AlertDialog products = (AlertDialog) ShadowDialog.getLatestDialog();
        products.getListView().getChildAt(0).performClick();
        AppRunner.clickPositive(products);
        // Leaving the options page makes the monitor search again, so the wait needs a new
        // response that has departures.
        monitor.getActivity().onBackPressed();
        SearchResponse unfiltered = monitor.monitor;
        assertTrue(AppRunner.idleUntil(() -> monitor.monitor != unfiltered && monitor.monitor.getStationEvents().size() > 0, 10000));
        for (TripSegment departure : monitor.monitor.getStationEvents()) {
            assertEquals("62", departure.getRoute().getLine().getName());
        }

        // a time two hours off (within the same day)
        toolbar(monitor).getMenu().findItem(R.id.timetable_search_time).getActionView().performClick();
        AppRunner.idleFor(300);
        Dialog picker = ShadowDialog.getLatestDialog();
        TimePicker timePicker = picker.findViewById(R.id.timepicker);
        // Moves the hour two steps toward noon so the new time stays on the same day; for example,
        // 9 becomes 11 and 15 becomes 13.
        timePicker.setHour(timePicker.getHour() < 12 ? timePicker.getHour() + 2 : timePicker.getHour() - 2);
        AppRunner.clickPositive(picker);
        SearchResponse now = monitor.monitor;
        assertTrue(AppRunner.idleUntil(() -> monitor.monitor != now && monitor.monitor.getStationEvents().size() > 0, 10000));
        long desired = monitor.monitor.getDesiredDatetime().getTimeMillis();
        // The threshold is 100 minutes rather than 120, which leaves room for the time that passed
        // since the picker's hour was read.
        assertTrue(Math.abs(desired - System.currentTimeMillis()) > 100 * 60000L);
        // The first departure may lie at most one minute before the chosen time.
        assertTrue(monitor.monitor.getStationEvents().get(0).getVehicleEvent().getScheduledDatetime().getTimeMillis() >= desired - 60000L);
        assertFalse(texts(toolbar(monitor)).contains("Jetzt"));

        // reset: no station, "now", default options
        toolbar(monitor).getMenu().performIdentifierAction(R.id.timetable_search_reset, 0);
        AppRunner.idleFor(300);
        assertEquals("", input(monitor).getText().toString());
        assertTrue(texts(toolbar(monitor)).contains("Jetzt"));
        assertTrue(monitor.monitor.getAdjustments().getAdjustments().isEmpty());
        // Besides clearing the station and the options, the reset puts the favourites back in the
        // list.
        assertFalse(((RecyclerView) monitor.getView().findViewById(R.id.lst_stationmonitor_output)).getAdapter() instanceof DepartureAdapter);
    }

    @Test
    public void alarm() throws Exception {
        ActivityController<MainTabActivity> running = AppRunner.startTab("monitor");
        StationMonitorFragment monitor = startMonitor(running);
        typeAndPick(monitor, "Postpl");
        RecyclerView list = departuresAt(monitor, "Postplatz");
        DepartureViewHolder row = null;
        // The loop walks from the last row to the first, so the row kept is the topmost one with a
        // visible bell and no cancellation; row stays null if there is none.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            DepartureViewHolder holder = (DepartureViewHolder) list.getChildViewHolder(list.getChildAt(i));
            row = holder.alarmView.getVisibility() == View.VISIBLE && !holder.departure.isCancelled() ? holder : row;
        }
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        // the bell sets the alarm the lead time (settings) before the departure
        row.alarmView.performClick();
        // NotificationStore keys the alarm by the departure's hash code, which later checks use to
        // find or miss it.
        int hash = row.departure.hashCode();
        assertNotNull(NotificationStore.getInstance().getByHashCode(hash));
        assertEquals(1, alarms.getScheduledAlarms().size());
        long lead = AppSettings.getInstance().getArrivalInterval() * 60000L;
        long departs = row.departure.getVehicleEvent().getDatetime().getTimeMillis();
        // The alarm runs on the elapsed-realtime clock, so the wall-clock trigger, departure minus
        // lead, is moved by its distance from now. For example, a departure 25 minutes ahead with
        // a 10-minute lead gives elapsedRealtime plus 15 minutes, within 2 s.
        long expected = SystemClock.elapsedRealtime() + departs - lead - System.currentTimeMillis();
        assertEquals(expected, alarms.getScheduledAlarms().get(0).triggerAtTime, 2000);

        // a second tap cancels it
        row.alarmView.performClick();
        assertNull(NotificationStore.getInstance().getByHashCode(hash));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // set again, and fire it
        row.alarmView.performClick();
        // Sending the stored PendingIntent fires the alarm the way AlarmManager would.
        alarms.getScheduledAlarms().get(0).operation.send();
        AppRunner.idleFor(200);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        // The posted notification's channel must have been created through NotificationManager.
        assertNotNull(notifications.getNotificationChannel(posted.getChannelId()));
        assertEquals("Abfahrt an Postplatz", posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        String line = row.departure.getRoute().getLine().getName();
        assertTrue(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString().matches(line + " Richtung .*, in \\d+ Min\\. .*"));
        // Once fired, the alarm is removed from the store.
        assertNull(NotificationStore.getInstance().getByHashCode(hash));

        // its tap opens the monitor tab through LinkStartActivity at the alarm's stop: in the running app, where the
        // monitor shows another stop and another tab is open, and on a cold start
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        LinkStartActivity link = Robolectric.buildActivity(LinkStartActivity.class, tap).setup().get();
        Intent opened = shadowOf(link).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), opened.getComponent().getClassName());
        // The running app is moved to another stop and another tab first, so the forwarded intent
        // has to switch both back.
        typeAndPick(monitor, "Albertpl");
        departuresAt(monitor, "Albertplatz");
        running.newIntent(MainTabActivity.createStartIntent("timetable", null));
        running.newIntent(opened);
        departuresAt(monitor, "Postplatz");
        // The same intent on a fresh activity covers the cold start.
        MainTabActivity main = AppRunner.start(opened).get();
        assertTrue(AppRunner.idleUntil(() -> find(main, StationMonitorFragment.class) != null, 10000));
        departuresAt(find(main, StationMonitorFragment.class), "Postplatz");
    }

    /** A stored departure at the given minutes from now, as the monitor would store it. */
    static StationEventNotification storedAlarm(int minutes) {
        // Local wall-clock time in whole seconds, with no zone offset.
        String time = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + minutes * 60000L));
        // A minimal departure with a point, a scheduled time and a line name, built from JSON by
        // the app's own parser.
        TripSegment departure = JsonRegistry.getGson().fromJson("{\"vehicleEvent\": {\"point\": {\"type\": 1, \"pointId\": \"33000037\", \"name\": \"Postplatz\"},"
                + " \"scheduledDatetime\": {\"datetime\": \"" + time + "\"}}, \"route\": {\"type\": 1, \"line\": {\"name\": \"7\"}}}", TripSegment.class);
        // Saved in the store, which is where the boot handler looks for alarms.
        StationEventNotification alarm = new StationEventNotification(departure);
        NotificationStore.getInstance().save(alarm);
        return alarm;
    }

    @Test
    public void bootSchedulesStoredAlarmsAgainButNotPastOnes() {
        Context app = RuntimeEnvironment.getApplication();
        StationEventNotification future = storedAlarm(30);
        StationEventNotification past = storedAlarm(-30);
        // setPackage limits the broadcast to this app's own receivers.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        AppRunner.idleFor(200);
        List<Long> scheduled = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Each alarm's intent carries the event hash under "NotificationExtra", with 0 when it
            // is missing; no alarm may belong to the past departure.
            int hash = shadowOf(alarm.operation).getSavedIntent().getIntExtra("NotificationExtra", 0);
            assertTrue(hash != past.getEventHash());
            // Alarms of other events add null, so only the future alarm can satisfy the check
            // below.
            scheduled.add(hash == future.getEventHash() ? alarm.triggerAtTime : null);
        }
        // This uses the same elapsed-realtime conversion as the alarm test, applied to the stored
        // trigger time.
        long expected = SystemClock.elapsedRealtime() + future.getTriggerTime() - System.currentTimeMillis();
        assertTrue(scheduled.toString(), scheduled.stream().anyMatch(t -> t != null && Math.abs(t - expected) < 2000));
        assertNotNull(NotificationStore.getInstance().getByHashCode(future.getEventHash()));
        // At boot the past alarm is removed from the store rather than scheduled.
        assertNull(NotificationStore.getInstance().getByHashCode(past.getEventHash()));
    }

    @Test
    public void refreshStopsAfterTenResults() throws Exception {
        StationMonitorFragment monitor = startMonitor();
        typeAndPick(monitor, "Postpl");
        departuresAt(monitor, "Postplatz");
        // refreshTask is private and is read by reflection; null means the automatic refresh has
        // stopped.
        Field task = StationMonitorFragment.class.getDeclaredField("refreshTask");
        task.setAccessible(true);
        // the first result came from the server; eight more leave the refresh running, the tenth ends it
        for (int i = 2; i <= 9; i++) {
            monitor.onMonitorResult();
        }
        assertNotNull(task.get(monitor));
        monitor.onMonitorResult();
        assertNull(task.get(monitor));
    }
}
