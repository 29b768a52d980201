/*
 * Gives the Robolectric tests one shared replacement server and ways to drive the app without real
 * time passing on its own. server must be called before the application exists, start then
 * launches the main screen and waits for the configuration, and idleUntil and idleFor alternate
 * main-looper runs with short sleeps so background threads can finish and post back. screenText
 * and find read what the activity shows: visible texts in tree order and resumed fragments through
 * nested fragment managers. Most tests therefore go: start, act, idle, then read text or find a
 * fragment.
 */
package de.allavan.uptrade.android.fahrinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import app.transit.AppConfig;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;
import stubs.server.TransitStubServer;

/**
 * Test helper: starts the replacement server, runs the app's main looper while its background work goes on, and
 * reads what the screen shows.
 */
public final class AppRunner {

    /**
     * One server for the whole JVM, kept across test classes once started.
     */
    private static TransitStubServer server;

    private AppRunner() {
    }

    /**
     * Starts the replacement server once and points the app's resource hosts at it. Call it before the
     * application is created (from {@code @BeforeClass}).
     */
    public static synchronized TransitStubServer server() throws Exception {
        // The method is synchronized, so only one server is ever started and the property is set
        // once.
        if (server == null) {
            server = TransitStubServer.startDefault();
            server.trustServerCertificate();
            // The property is set before the application is created, so the app takes up this port
            // for its resource hosts.
            System.setProperty("transit.resource.hosts", "127.0.0.1:" + server.getHttpsPort());
        }
        return server;
    }

    /** Runs the main looper, and gives background threads time, until the condition holds or the time is up. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        // The condition is checked after each looper run, and the timeout only after the
        // condition, so work finished in the last round still counts.
        final long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // Idling runs only main-thread tasks; the 20 ms sleep gives background threads
                // time to deliver their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The interrupt flag is restored and the wait ends as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Runs the main looper for the given time while background work goes on. */
    public static void idleFor(long millis) {
        // The condition is never true, so this always runs the full time; idleFor(300) makes about
        // 15 rounds of a looper run and a 20 ms sleep.
        idleUntil(() -> false, millis);
    }

    /**
     * Launches the main screen with the intent, answers the first start's download question as a user would
     * ("load") and waits until the app's configuration is ready.
     */
    public static ActivityController<MainTabActivity> start(Intent intent) {
        // setup takes the activity through create, start and resume before the wait begins.
        final ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        idleUntil(() -> {
            // Called each round on the latest dialog; clickPositive acts only while an alert with
            // a visible positive button shows, so other rounds do nothing.
            clickPositive(ShadowDialog.getLatestDialog());
            return AppConfig.getState().isReady();
        }, 60000);
        // A last 300 ms let the screens built on the ready configuration settle.
        idleFor(300);
        return controller;
    }

    /** Starts the app on the named tab (see {@link #start}). */
    public static ActivityController<MainTabActivity> startTab(String tab) {
        // setClass makes the intent explicit for the main activity.
        return start(MainTabActivity.createStartIntent(tab, null).setClass(RuntimeEnvironment.getApplication(), MainTabActivity.class));
    }

    /** Drops the app singleton of the class, which outlives Robolectric's per-test application. */
    public static void dropInstance(Class<?> type) {
        // The class must declare a static field named "instance"; it is set to null by reflection.
        ReflectionHelpers.setStaticField(type, "instance", null);
    }

    /** Types the text into the search row and taps the first suggestion, as a user does. */
    public static void typeAndPick(View row, String text) {
        final AutoCompleteTextView input = row.findViewById(R.id.tv_autocomplete);
        input.requestFocus();
        input.setText(text);
        // Suggestions arrive asynchronously; without one within 5 s the test fails with the typed
        // text in the message.
        if (!idleUntil(() -> input.getAdapter() != null && input.getAdapter().getCount() > 0, 5000)) {
            throw new AssertionError("no suggestion for " + text);
        }
        input.showDropDown();
        idleFor(50);
        // The drop-down's list is reached through the private mPopup field, since
        // AutoCompleteTextView does not expose it.
        final ListView suggestions = ReflectionHelpers.<ListPopupWindow>getField(input, "mPopup").getListView();
        // The click uses a fresh view of item 0 from the adapter with its id, which is how the
        // row's item-click listener sees the first suggestion.
        suggestions.performItemClick(input.getAdapter().getView(0, null, suggestions), 0, input.getAdapter().getItemId(0));
        idleFor(200);
    }

    /** Presses the positive button of a showing alert dialog, if there is one. */
    public static void clickPositive(Dialog dialog) {
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            final View button = ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE);
            // A hidden or missing positive button is left alone.
            if (button != null && button.getVisibility() == View.VISIBLE) {
                button.performClick();
            }
        }
    }

    /** The texts of the shown text views below the view, one a line. */
    public static String screenText(View view) {
        final StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // isShown requires this view and all its ancestors to be visible; empty texts add no line.
        if (view instanceof TextView && view.isShown()) {
            final CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        // Depth-first and in child order, so a parent's text comes before its children's, matching
        // the on-screen order the tests assert.
        if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void writePng(Activity activity, File file) throws IOException {
        final View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so a window not yet laid out still
        // gets a 1×1 bitmap.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    /** The first resumed fragment of the type in the activity, searched through the child fragments. */
    public static <T extends Fragment> T find(FragmentActivity activity, Class<T> type) {
        return find(activity.getSupportFragmentManager().getFragments(), type);
    }

    private static <T extends Fragment> T find(List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            // A fragment that is not resumed, such as one under the back stack, is skipped, though
            // its children are still searched.
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
            // A resumed match is returned before its own children are searched.
            final T child = find(fragment.getChildFragmentManager().getFragments(), type);
            if (child != null) {
                return child;
            }
        }
        return null;
    }
}
