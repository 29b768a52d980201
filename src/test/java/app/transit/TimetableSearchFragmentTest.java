/*
 * Drives the timetable tab against the server from AppRunner.server() and an in-process address
 * book provider. searchForm covers the contacts prompt, suggestions, swapping start and
 * destination, the time dialog, search options, locating the user and reset; runSearch covers the
 * error for an unknown stop, choosing between ambiguous starts, and the graphic and list results
 * with paging. The static helpers are shared by both tests and are not private: startTimetable
 * clears the settings singleton first, grant answers a pending permission request, and type, pick
 * and awaitDialog each idle the main looper until the view or dialog they need appears, within a
 * time limit.
 */
package app.transit;

import static de.allavan.uptrade.android.fahrinfo.AppRunner.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import java.util.Calendar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.graphictimetable.TripView;

/** The timetable tab's search form and the trip search, run against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class TimetableSearchFragmentTest {

    /**
     * Runs once for the class; suggestions and searches are answered by this server.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    /** The phone's address book: one contact with a postal address, found by name or street. */
    public static class Contacts extends ContentProvider {
        /**
         * Returning true marks the provider as created successfully, so queries reach it.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection as its columns; the row below has five
            // values, so the projection must have five columns or addRow throws an
            // IllegalArgumentException.
            MatrixCursor c = new MatrixCursor(projection);
            // Only args[1] is used: its '%' wildcards are removed, it is lower-cased and matched
            // as a substring of one fixed line, so "%Haupt%" becomes "haupt" and matches, while
            // "Pirna" returns an empty cursor. With fewer than two args this throws.
            if ("anna hauptmann hauptstraße 1".contains(args[1].replace("%", "").toLowerCase())) {
                c.addRow(new Object[] { 7, 7, "Anna Hauptmann", "Hauptstraße 1", "Dresden" });
            }
            return c;
        }

        /**
         * The provider is read-only: type, insert, delete and update do nothing and return null or
         * 0.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts the app on the timetable tab and waits for the search form. */
    static MainTabActivity startTimetable() {
        // AppSettings is a static singleton: without this it keeps the preferences of the previous test's application
        AppRunner.dropInstance(AppSettings.class);
        // Waits up to 10 s for the search fragment, because the tab creates it after the activity
        // has started.
        MainTabActivity activity = AppRunner.startTab("timetable").get();
        assertTrue(AppRunner.idleUntil(() -> find(activity, TimetableSearchFragment.class) != null, 10000));
        return activity;
    }

    /** Answers the app's last permission request as the user would: allow. */
    static void grant(FragmentActivity activity, String permission) {
        // Idles first so the permission request has actually been made before its record is read.
        AppRunner.idleFor(100);
        ShadowActivity shadow = shadowOf(activity);
        shadow.grantPermissions(permission);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // The answer uses the platform's extra names and holds a single GRANTED result, so it
        // matches a request for one permission.
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] { PackageManager.PERMISSION_GRANTED });
        // Calls the activity's hidden dispatch method through reflection, so the app's permission
        // callback runs as it would after a real system dialog.
        ReflectionHelpers.callInstanceMethod(android.app.Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answer));
        AppRunner.idleFor(100);
    }

    /** The texts of the text views below the view, shown or not, each followed by a space. */
    public static String texts(View view) {
        // A TextView, including subclasses such as buttons and edit texts, ends the walk, and any
        // children it might have are not visited.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder out = new StringBuilder();
        // The instanceof check in the loop condition makes a view that is neither a TextView nor a
        // group yield "". Two text children "A" and "B" give "A B ".
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    static AutoCompleteTextView input(View root, int row) {
        // The row id is looked up first because every row holds its own field with the same id
        // tv_autocomplete.
        return root.findViewById(row).findViewById(R.id.tv_autocomplete);
    }

    /** Types the text into the input and returns the texts of the suggestions, each followed by " | ". */
    static String type(AutoCompleteTextView input, String text) {
        input.setText(text);
        // Suggestions load asynchronously; this waits up to 5 s for a non-empty adapter, and the
        // outcome is not asserted.
        AppRunner.idleUntil(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0, 5000);
        StringBuilder out = new StringBuilder();
        ListAdapter adapter = input.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row's whitespace runs collapse to single spaces, so a row with "Hauptbahnhof",
            // "Dresden" gives "Hauptbahnhof Dresden | ".
            out.append(texts(adapter.getView(i, null, (ViewGroup) input.getParent())).replaceAll("\\s+", " ")).append("| ");
        }
        return out.toString();
    }

    /** Taps the suggestion that starts with the text in the input's drop-down. */
    static void pick(AutoCompleteTextView input, String text) {
        ListAdapter adapter = input.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // The raw texts are matched by prefix, so the first suggestion that starts with the
            // text wins.
            if (texts(adapter.getView(i, null, (ViewGroup) input.getParent())).startsWith(text)) {
                input.showDropDown();
                AppRunner.idleFor(50);
                // The list is taken from the field's private popup and clicked, so the selection
                // runs through the same item-click path as a tap.
                ListView list = ((ListPopupWindow) ReflectionHelpers.getField(input, "mPopup")).getListView();
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                AppRunner.idleFor(100);
                return;
            }
        }
        // Reached only when no suggestion starts with the text.
        throw new AssertionError("no suggestion " + text);
    }

    /** Waits for a showing alert dialog other than the given one. */
    static AlertDialog awaitDialog(AlertDialog other) {
        // Waits up to 30 s for an AlertDialog that is showing and is not the given one; passing
        // the previous dialog keeps it from being returned again, and null accepts any dialog.
        assertTrue(AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog() != other && ShadowDialog.getLatestDialog().isShowing(), 30000));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchForm() {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registers Contacts under the contacts authority, so the app's address book queries reach
        // it.
        Robolectric.buildContentProvider(Contacts.class).create(info);
        MainTabActivity activity = startTimetable();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        View root = find(activity, TimetableSearchFragment.class).getView();
        AutoCompleteTextView from = input(root, R.id.searchrow_from);

        // the first tap on the start row asks for the contacts
        from.requestFocus();
        AlertDialog ask = awaitDialog(null);
        // The dialog text is also the assertion message; it must mention "Kontakte".
        assertTrue(texts(ask.getWindow().getDecorView()), texts(ask.getWindow().getDecorView()).contains("Kontakte"));
        AppRunner.clickPositive(ask);
        grant(activity, Manifest.permission.READ_CONTACTS);
        // The contact's address comes first, then the two stops that match "Haupt".
        assertEquals("Hauptstraße 1 Dresden | Hauptbahnhof Dresden | Hauptbahnhof Nord Dresden | ", type(from, "Haupt"));
        pick(from, "Hauptbahnhof Nord");
        // A picked stop is written into the field as "name, city".
        assertEquals("Hauptbahnhof Nord, Dresden", from.getText().toString());

        // The swap empties the start field and moves the picked stop into the destination.
        root.findViewById(R.id.btn_switch).performClick();
        AppRunner.idleFor(100);
        assertEquals("", from.getText().toString());
        assertEquals("Hauptbahnhof Nord, Dresden", input(root, R.id.searchrow_to).getText().toString());

        // arrival at 8:15
        toolbar.getMenu().findItem(R.id.timetable_search_time).getActionView().performClick();
        // The contacts dialog is passed so that only the new time dialog is accepted.
        AlertDialog time = awaitDialog(ask);
        time.findViewById(R.id.datetime_radiobutton_arriving).performClick();
        TimePicker picker = time.findViewById(R.id.timepicker);
        picker.setHour(8);
        picker.setMinute(15);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idleFor(200);
        TimetableSearchFragment search = find(activity, TimetableSearchFragment.class);
        Calendar desired = Calendar.getInstance();
        desired.setTimeInMillis(search.getTimetable().getDesiredDatetime().getTimeMillis());
        // 8:15 gives 8 * 60 + 15 = 495 minutes; comparing only hour and minute ignores the date
        // part.
        assertEquals(8 * 60 + 15, desired.get(Calendar.HOUR_OF_DAY) * 60 + desired.get(Calendar.MINUTE));
        assertEquals("arriving", search.getTimetable().getAdjustments().getAdjustments().get("desiredDatetimeIs"));
        // The toolbar label must show the chosen time in the app's own time format.
        assertEquals(TimeUtils.getTimeFormat().format(desired.getTime()),
                ((TextView) toolbar.getMenu().findItem(R.id.timetable_search_time).getActionView().findViewById(R.id.tv_time)).getText().toString());

        // options of the "vba" form: the via row and short walks on
        toolbar.getMenu().performIdentifierAction(R.id.timetable_search_adjustments, 0);
        AppRunner.idleFor(300);
        ListView options = find(activity, AdjustmentsFragment.class).getView().findViewById(R.id.list_adjustments);
        assertTrue(texts(options).contains("Walking speed"));
        // Row 0 and every row whose text contains "500 m" are ticked; the assertions after accept
        // check shortWalks and the via row.
        for (int i = 0; i < options.getAdapter().getCount(); i++) {
            View row = options.getAdapter().getView(i, null, options);
            if (i == 0 || texts(row).contains("500 m")) {
                row.performClick();
            }
        }
        toolbar.getMenu().performIdentifierAction(R.id.accept_action_button, 0);
        AppRunner.idleFor(300);
        // The fragment and its view are looked up again, so the checks use the ones showing after
        // accept rather than the earlier references.
        search = find(activity, TimetableSearchFragment.class);
        root = search.getView();
        assertEquals("true", search.getTimetable().getAdjustments().getAdjustments().get("shortWalks"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.searchrow_via).getVisibility());
        assertEquals("Pirnaischer Platz Dresden | ", type(input(root, R.id.searchrow_via), "Pirna"));

        // locate me on the start row
        from = input(root, R.id.searchrow_from);
        from.requestFocus();
        AppRunner.idleFor(100);
        root.findViewById(R.id.searchrow_from).findViewById(R.id.img_locate).performClick();
        grant(activity, Manifest.permission.ACCESS_FINE_LOCATION);
        // A network fix at 51.05, 13.737, stamped with the current time, is fed to the location
        // manager after the location permission is granted.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(51.05);
        here.setLongitude(13.737);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(here);
        AppRunner.idleFor(200);
        assertEquals("Mein Standort", from.getText().toString());

        toolbar.getMenu().performIdentifierAction(R.id.timetable_search_reset, 0);
        AppRunner.idleFor(200);
        // The concatenation is empty only if both start and destination are empty.
        assertEquals("", from.getText().toString() + input(root, R.id.searchrow_to).getText());
        assertEquals("Jetzt", ((TextView) toolbar.getMenu().findItem(R.id.timetable_search_time).getActionView().findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void runSearch() {
        MainTabActivity activity = startTimetable();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_main);
        View root = find(activity, TimetableSearchFragment.class).getView();
        AutoCompleteTextView from = input(root, R.id.searchrow_from);
        AutoCompleteTextView to = input(root, R.id.searchrow_to);
        // A start that no stop matches, so the search started by the pick below must end in an
        // error dialog.
        from.setText("Xyzzy");
        to.requestFocus();
        type(to, "Postpl");
        // picking the destination starts the search
        pick(to, "Postplatz");
        AlertDialog error = awaitDialog(null);
        assertTrue(texts(error.getWindow().getDecorView()).contains("Zu „Xyzzy“ wurde keine Haltestelle gefunden."));
        error.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();

        from.setText("Hauptbahnhof");
        TextView button = root.findViewById(R.id.btn_search);
        button.performClick();
        // Checked right after the click, before any idling: while the search runs, the button
        // offers to cancel it.
        assertEquals("Abbrechen", button.getText().toString());
        AlertDialog choice = awaitDialog(error);
        // The choice dialog shows its title and the two matching stops; item 1 is "Hauptbahnhof
        // Nord".
        assertEquals("Start auswählen Hauptbahnhof Dresden Hauptbahnhof Nord Dresden", texts(choice.getWindow().getDecorView()).replaceAll("\\s+", " ").trim());
        choice.getListView().performItemClick(null, 1, 1);
        // Waits up to 30 s for the result fragment, then idles so its views are filled.
        assertTrue(AppRunner.idleUntil(() -> find(activity, TimetableFragment.class) != null, 30000));
        AppRunner.idleFor(500);

        // graphic timetable first, then the list
        TimetableFragment result = find(activity, TimetableFragment.class);
        ViewGroup columns = result.getView().findViewById(R.id.graphictimetable_tripgraphicview_tripslayout);
        // One extra child plus four trip columns, matching the four rows of the list view checked
        // below; the first trip sits at index 1.
        assertEquals(1 + 4, columns.getChildCount());
        assertTrue(columns.getChildAt(1) instanceof TripView);
        assertTrue(AppRunner.screenText(result.getView()), AppRunner.screenText(result.getView()).startsWith("Hauptbahnhof Nord\nDresden\nPostplatz\nDresden\nVerbindung 1\n"));
        toolbar.getMenu().performIdentifierAction(R.id.timetable_layout_switch, 0);
        AppRunner.idleFor(300);
        ListView list = result.getView().findViewById(R.id.list_overview);
        assertEquals(4, list.getCount());
        String first = texts(list.getAdapter().getView(0, null, list)), last = texts(list.getAdapter().getView(3, null, list));
        // A row starts with departure and arrival as "HH:MM - HH:MM" and a duration of "00:1x",
        // i.e. 10 to 19 minutes, e.g. "08:02 - 08:15 00:13 ...".
        assertTrue(first, first.matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d 00:1\\d .*"));

        result.getView().findViewById(R.id.btn_later).performClick();
        // Waits up to 30 s until the list's first row differs from the first row before paging.
        assertTrue(AppRunner.idleUntil(() -> !texts(list.getAdapter().getView(0, null, list)).equals(first), 30000));
        // The zero-padded "HH:MM" prefixes compare as strings, so the new first departure, e.g.
        // "08:40", must come after the old last one, e.g. "08:32".
        assertTrue(texts(list.getAdapter().getView(0, null, list)).substring(0, 5).compareTo(last.substring(0, 5)) > 0);
    }
}
