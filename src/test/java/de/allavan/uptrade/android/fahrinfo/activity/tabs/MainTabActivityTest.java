/*
 * Drives MainTabActivity as a user would, through the drawer, tab rows, back presses, a deep link
 * and a start intent. frames advances the main looper in 16 ms steps and draws the window after
 * each step, so slides and transitions reach their end. openDrawer, tapDrawer and tap find views
 * by their text and click them, while drawerTitles, screen and stackDepth read what the activity
 * shows. The current tab survives in AppSettings from one start to the next.
 */
package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.AppSettings;
import app.transit.TimeUtils;

/** The main screen: drawer, back, deep link and tab start intent, on the app started against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class MainTabActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    private static MainTabActivity start(Intent intent) {
        // AppRunner.start returns a controller; the activity it has already set up is taken from
        // it.
        return AppRunner.start(intent).get();
    }

    /** Lets time pass frame by frame and draws the window, so the drawer's slide runs to its end. */
    private static void frames(MainTabActivity activity) {
        final View root = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view's current size, so the window must already be
        // laid out: Bitmap.createBitmap throws for a width or height of 0.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 steps of 16 ms let almost one second of clock time pass, drawing once per step.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
    }

    /** Taps the toolbar's drawer button, unless the drawer is open. */
    private static void openDrawer(MainTabActivity activity) {
        if (!activity.drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            // android.R.id.home is the toolbar's navigation button, so handing it to
            // onOptionsItemSelected stands for tapping the drawer icon.
            activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            frames(activity);
        }
        // Asserted in both branches, so a failed open stops the test here rather than later.
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.LEFT));
    }

    private static List<String> drawerTitles(MainTabActivity activity) {
        final List<String> titles = new ArrayList<>();
        for (int i = 0; i < activity.drawerList.getChildCount(); i++) {
            // Reads only the rows that are currently attached as children, taking each row's
            // tv_text.
            titles.add(((TextView) activity.drawerList.getChildAt(i).findViewById(R.id.tv_text)).getText().toString());
        }
        return titles;
    }

    /** Opens the drawer and taps the row with the title. */
    private static void tapDrawer(MainTabActivity activity, String title) {
        openDrawer(activity);
        // The child index is used as the adapter position and id, which holds while the list shows
        // its first row at the top.
        final int position = drawerTitles(activity).indexOf(title);
        activity.drawerList.performItemClick(activity.drawerList.getChildAt(position), position, position);
        frames(activity);
    }

    /** Taps the row that shows the text. */
    private static void tap(MainTabActivity activity, String text) {
        View view = findText(activity.findViewById(R.id.fragment_container), text);
        // Climbs from the matched text to the nearest ancestor that has a click listener, since
        // the row rather than its label handles the click.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        frames(activity);
    }

    private static View findText(View view, String text) {
        // Depth-first search that accepts only shown TextViews, so text in a hidden tab or screen
        // never matches; contentEquals compares the characters even when the text is spanned.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            final View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String screen(MainTabActivity activity) {
        return AppRunner.screenText(activity.findViewById(R.id.fragment_container));
    }

    private static int stackDepth(MainTabActivity activity) {
        // Each tab keeps its own stack in its fragment's child FragmentManager: 0 means the tab
        // shows its root screen, and 1 means one screen lies on top.
        return activity.tabAdapter.getCurrentFragment().getChildFragmentManager().getBackStackEntryCount();
    }

    @Test
    public void drawerListsTheTabsInOrderAndOpensEach() {
        final MainTabActivity activity = start(new Intent(Intent.ACTION_MAIN));
        openDrawer(activity);
        assertEquals(Arrays.asList("Verbindungssuche", "Abfahrten", "Umgebung", "Pläne", "Meldungen", "Einstellungen"), drawerTitles(activity));
        final List<String> names = Arrays.asList("timetable", "monitor", "surrounding", "maps", "reports", "settings");
        // Walks the drawer from its last row to its first; names at index i is the tab name
        // expected for the title at row i.
        for (int i = names.size() - 1; i >= 0; i--) {
            tapDrawer(activity, drawerTitles(activity).get(i));
            assertFalse(activity.drawerLayout.isDrawerOpen(Gravity.LEFT));
            assertEquals(names.get(i), activity.tabAdapter.getCurrentTabName());
            assertTrue(activity.tabAdapter.getCurrentFragment().getView().isShown());
        }
    }

    @Test
    public void backWalksTheTabStackThenReturnsToTheLastTabThenAsksBeforeLeaving() {
        MainTabActivity activity = start(new Intent(Intent.ACTION_MAIN));
        tapDrawer(activity, "Abfahrten");
        tapDrawer(activity, "Einstellungen");
        // Opening the row "Suche" in the settings tab pushes one screen onto that tab's stack.
        tap(activity, "Suche");
        assertEquals(1, stackDepth(activity));

        // The first back pops the tab's own stack, the second returns to the tab shown before, the
        // third only warns with a toast, and the fourth leaves.
        activity.onBackPressed();
        frames(activity);
        assertEquals("settings", activity.tabAdapter.getCurrentTabName());
        assertEquals(0, stackDepth(activity));
        activity.onBackPressed();
        frames(activity);
        assertEquals("monitor", activity.tabAdapter.getCurrentTabName());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.double_back_click_info), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // The tab left last is stored in AppSettings, and a fresh start reopens it.
        assertEquals("monitor", AppSettings.getInstance().getCurrentTab());
        activity = start(new Intent(Intent.ACTION_MAIN));
        assertEquals("monitor", activity.tabAdapter.getCurrentTabName());
    }

    @Test
    public void viewUriFillsTheSearchAndRunsIt() {
        // Tomorrow at 08:00 local time, in epoch milliseconds, so the requested time always lies
        // in the future.
        final long time = LocalDate.now().plusDays(1).atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        // The link carries the two stop ids, their types, the time and submit=true, so the
        // timetable tab runs the search as soon as it opens.
        final MainTabActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse(
                "fahrinfo://x/search?start_id=33000037&start_t=0&dest_id=33000013&dest_t=0&time=" + time + "&submit=true")));
        assertEquals("timetable", activity.tabAdapter.getCurrentTabName());
        // the search ran: its result screen lies on the form
        assertTrue(AppRunner.idleUntil(() -> stackDepth(activity) == 1, 30000));
        // Going back pops the result screen and uncovers the filled form, which must show both
        // stop names and the requested time in the app's time format.
        activity.onBackPressed();
        frames(activity);
        final String form = AppRunner.screenText(activity.getWindow().getDecorView());
        assertTrue(form, form.contains("Postplatz") && form.contains("Albertplatz"));
        assertTrue(form, form.contains(TimeUtils.getTimeFormat().format(new Date(time))));
    }

    @Test
    public void startIntentOpensTheMonitorTab() {
        // LinkStartActivity finishes at once and only passes on an intent for MainTabActivity;
        // Robolectric does not start that activity, so the test starts it itself.
        final LinkStartActivity link = Robolectric.buildActivity(LinkStartActivity.class,
                MainTabActivity.createStartIntent("monitor", null)).setup().get();
        assertTrue(link.isFinishing());
        final Intent next = shadowOf(link).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        final MainTabActivity activity = start(next);
        assertEquals("monitor", activity.tabAdapter.getCurrentTabName());
        assertTrue(activity.tabAdapter.getCurrentFragment().getView().isShown());
    }
}
