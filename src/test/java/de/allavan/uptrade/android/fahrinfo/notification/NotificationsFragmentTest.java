/*
 * Sets an alarm through the departure monitor's bell and follows it into settings, where it is
 * listed and removed after a confirmation dialog. The test compares NotificationScheduler's list
 * before and after the tap to find the new item, and checks the alarm both in NotificationStore
 * and in the AlarmManager shadow. The scheduler singleton is dropped before each test, so it is
 * built again with this run's application. The helpers tap list rows by text and find bells by the
 * drawable resource they were loaded from.
 */
package de.allavan.uptrade.android.fahrinfo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.transit.NotificationStore;
import app.transit.SettingsFragmentTest;
import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    /** The manager keeps the context it was first made with; in a new process that is this test's application. */
    @Before
    public void newProcess() {
        AppRunner.dropInstance(NotificationScheduler.class);
    }

    private static void key(View view, int code) {
        // Sends a full key press, down then up, as a hardware key would.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** Taps the list entry with this text. */
    private static void tap(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            final View row = list.getChildAt(i);
            if (row instanceof TextView && ((TextView) row).getText().toString().equals(text)) {
                // Turns the child index into the adapter position by adding the first visible
                // position; every matching row is clicked, not only the first.
                final int position = list.getFirstVisiblePosition() + i;
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
            }
        }
        // The looper runs for 300 ms even when no row matched, so a dialog opened by the click has
        // time to show.
        AppRunner.idleFor(300);
    }

    /** The bell of the latest departure shown whose alarm is off. */
    private static View lastBell(RecyclerView departures) {
        View bell = null;
        // Keeps the last match, so the result is the bell of the lowest attached row whose alarm
        // is off, or null when there is none.
        for (int i = 0; i < departures.getChildCount(); i++) {
            final ImageView candidate = departures.getChildAt(i).findViewById(R.id.img_alarm);
            if (candidate != null && candidate.getVisibility() == View.VISIBLE
                    && shadowOf(candidate.getDrawable()).getCreatedFromResId() == R.drawable.ic_notification_inactive) {
                bell = candidate;
            }
        }
        return bell;
    }

    @Test
    public void alarmSetAtTheMonitorIsListedAndCancelledAfterAsking() {
        final ActivityController<MainTabActivity> controller = AppRunner.startTab("monitor");
        // The autocomplete shows its suggestion popup only while its window has focus, so focus is
        // given first.
        controller.windowFocusChanged(true);
        final View root = controller.get().getWindow().getDecorView();

        // the monitor's bell on a departure sets the alarm
        final AutoCompleteTextView station = root.findViewById(R.id.searchrow_station).findViewById(R.id.tv_autocomplete);
        station.requestFocus();
        station.setText("Postpl");
        AppRunner.idleUntil(station::isPopupShowing, 3000);
        // Down selects the first suggestion and Enter picks it, which loads the departures of that
        // station.
        key(station, KeyEvent.KEYCODE_DPAD_DOWN);
        key(station, KeyEvent.KEYCODE_ENTER);
        final RecyclerView departures = root.findViewById(R.id.lst_stationmonitor_output);
        assertTrue(AppRunner.idleUntil(() -> lastBell(departures) != null, 10000));
        final View bell = lastBell(departures);
        final NotificationScheduler manager = NotificationScheduler.getInstance(RuntimeEnvironment.getApplication());
        // The list is read before and after the tap, and the difference of the two must be exactly
        // the one alarm just set.
        final List<NotificationItem> before = manager.getNotifications();
        bell.performClick();
        final List<NotificationItem> after = manager.getNotifications();
        after.removeAll(before);
        assertEquals(1, after.size());
        final NotificationItem alarm = after.get(0);
        final AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

        // settings, "Erinnerungen", "Aktive Erinnerungen"
        controller.newIntent(MainTabActivity.createStartIntent("settings", null).setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class));
        AppRunner.idleFor(500);
        SettingsFragmentTest.tap(root, "Erinnerungen");
        SettingsFragmentTest.tap(root, "Aktive Erinnerungen");
        final ListView list = root.findViewById(R.id.listview);
        final String entry = alarm.getEntryText().toString();
        assertTrue(AppRunner.screenText(list).contains(entry));

        // the first tap asks; "Abbrechen" keeps the alarm
        tap(list, entry);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Erinnerung löschen?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppRunner.idleFor(300);
        assertFalse(ask.isShowing());
        // Cancelling the dialog leaves the alarm in NotificationStore, where it is looked up by
        // its event hash.
        assertNotNull(NotificationStore.getInstance().getByHashCode(alarm.getEventHash()));

        // "Löschen" removes it from the list, the store and the AlarmManager
        tap(list, entry);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idleFor(300);
        assertFalse(AppRunner.screenText(list).contains(entry));
        assertNull(NotificationStore.getInstance().getByHashCode(alarm.getEventHash()));
        // With the alarm deleted, no alarm at all remains scheduled with the AlarmManager.
        assertNull(shadowOf(alarms).peekNextScheduledAlarm());
    }
}
