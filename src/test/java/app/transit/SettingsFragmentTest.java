/*
 * Drives the settings tab through its views as a user would: rows are found by their shown text
 * and tapped, and choice dialogs are answered by label. Afterwards the test checks both the stored
 * preferences and the AppSettings getters that other screens read. AppSettings is a singleton kept
 * across tests, so the preferences are cleared after each test. The static tap helper is usable
 * from other tests as well.
 */
package app.transit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    private MainTabActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // The app's data server must be running before any tab opens, and one start serves the
        // whole class.
        AppRunner.server();
    }

    /** AppSettings outlives the test's application: the defaults go back for the tests after this one. */
    @After
    public void restoreDefaults() {
        // commit writes synchronously rather than in the background like apply, so the next test
        // starts from empty preferences.
        AppSettings.getInstance().getPrefs().edit().clear().commit();
        AppSettings.getInstance().buildMainItems(activity, null);
    }

    static MainTabActivity openSettings() {
        return AppRunner.startTab("settings").get();
    }

    /** Taps the shown row (or dialog entry) below root whose text starts with this, as a user would. */
    public static void tap(View root, String text) {
        // find returns null when no shown text matches, and the loop below then throws, which ends
        // the test.
        View view = find(root, text);
        // The matched TextView is usually a label inside a clickable row, so climbing the parents
        // reaches the view that owns the click handler.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Lets the work the click queued, such as a new page or dialog, run before the caller goes
        // on.
        AppRunner.idleFor(300);
    }

    /**
     * Depth-first search in child order: the first shown TextView whose text starts with the
     * prefix wins, so a short prefix can hit an earlier row. isShown also checks the ancestors, so
     * views inside hidden containers are skipped.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the row's choice dialog, picks the choice and confirms. */
    private static void choose(View root, String row, String choice) {
        tap(root, row);
        // The dialog that the row's tap opened is the most recently created AlertDialog.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        final ListView list = dialog.getListView();
        for (int i = 0; i < list.getCount(); i++) {
            // Every list item is cast to AdjustmentChoice, and its label must match exactly,
            // unlike the prefix match of tap. The click goes to a row view freshly made by the
            // adapter. If no label matches, nothing is picked and the dialog is confirmed with its
            // previous selection.
            if (((AdjustmentChoice) list.getItemAtPosition(i)).label.equals(choice)) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        // Confirms the dialog and then gives the app time to store the choice and update the page.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idleFor(300);
    }

    @Test
    public void changesOnTheSubPagesAreStoredAndReadBack() {
        activity = openSettings();
        final View root = activity.getWindow().getDecorView();

        // Opens the search sub-page, whose rows the next three choices use.
        tap(root, "Suche");
        choose(root, "Darstellung der Verbindungen", "Liste");
        choose(root, "Anzeige der Abfahrtszeit", "Uhrzeit mit Verspätung");
        choose(root, "Adressen aus Kontakten suchen", "Nein");
        // The row's summary line shows the new choice directly under the row title.
        assertTrue(AppRunner.screenText(root).contains("Darstellung der Verbindungen\nGewählt: Liste\n"));
        // Back leaves the sub-page for the main settings list, so that the next sub-page row can
        // be found.
        activity.onBackPressed();
        AppRunner.idleFor(300);

        tap(root, "Erinnerungen");
        choose(root, "Erinnerung vor Abfahrt", "60 Minuten vorher");
        activity.onBackPressed();
        AppRunner.idleFor(300);

        // This row sits on the main settings page itself, not on a sub-page.
        choose(root, "Beenden bestätigen", "Nein");
        final TextView info = root.findViewById(R.id.tv_appinfo);
        assertEquals("FahrInfo Dresden 1.0", info.getText().toString());
        // Tapping the info line switches its text to the manifest version of the loaded data.
        info.performClick();
        assertTrue(info.getText().toString().startsWith("Manifest " + ResourceManager.getInstance().getManifestVersion() + " - "));

        final SharedPreferences prefs = AppSettings.getInstance().getPrefs();
        // Each default passed is the opposite of the expected value, so a missing key also fails
        // the assertion.
        assertFalse(prefs.getBoolean("Settings_graphical_timetable_enabled", true));
        // The time style chosen above is stored as 1, and the 60-minute lead time as the number
        // 60.
        assertEquals(1, prefs.getInt("Settings_departure_time_style", 0));
        assertFalse(prefs.getBoolean("Settings_read_contacts_allowed", true));
        assertEquals(60, prefs.getInt("Settings_notification_arrival_interval", 1));
        assertFalse(prefs.getBoolean("Settings_activity_close_confirmation", true));

        // the screens read them back: timetable overview, monitor time style, alarm lead time, search contacts
        final AppSettings settings = AppSettings.getInstance();
        assertFalse(settings.isGraphicalTimetableEnabled());
        assertEquals(1, settings.getDepartureTimeStyle());
        assertEquals(60, settings.getArrivalInterval());
        assertFalse(settings.isReadContactsAllowed());
        // without close confirmation the first back press on the start page ends the app
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void feedbackRowWritesAMailToTheConfiguredAddress() {
        activity = openSettings();
        tap(activity.getWindow().getDecorView(), "Feedback senden");

        // The feedback row starts a chooser, and the mail itself is the intent wrapped inside it.
        final Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The type message/rfc822 limits the chooser to mail apps.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] { "feedback@transit.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Feedback zu FahrInfo Dresden", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body starts with three empty lines for the user's own text, followed by the app,
        // device and data details.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("\n\n\n(Beobachtet mit: FahrInfo Dresden 1.0 auf "
                + android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " Android " + android.os.Build.VERSION.RELEASE
                + " Datenstand vom "));
    }
}
