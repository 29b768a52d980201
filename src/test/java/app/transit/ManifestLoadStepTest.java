/*
 * Runs the app's start-up against the stub server. A first start asks with a size in MB, downloads
 * on confirm and unlocks the drawer once the first tab shows. A later process start works from the
 * cached files with the host unreachable. An unreachable host on a first start gives a retry
 * dialog, and a cached file that no longer matches is fetched again. Hosts are swapped through the
 * static TransportConfig.HOSTS[0] and restored in finally blocks, so a failing test does not leave
 * later tests pointed at a dead port.
 */
package app.transit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

/** The app's start: the data download steps against the replacement server, and without it. */
@RunWith(RobolectricTestRunner.class)
public class ManifestLoadStepTest {

    /** A loopback port nothing listens on. */
    private static final String UNREACHABLE = "127.0.0.1:1";

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    private static MainTabActivity launch() {
        // setup() takes the activity through creation, start, resume and becoming visible, so its
        // views exist on return.
        return Robolectric.buildActivity(MainTabActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /** Waits for the alert dialog with the title and returns it. */
    private static AlertDialog awaitDialog(int title) {
        final String text = RuntimeEnvironment.getApplication().getString(title);
        // Polls for up to 30 s until the latest alert dialog is showing with exactly this title; a
        // dialog with any other title does not count.
        assertTrue("no dialog " + text, AppRunner.idleUntil(() -> {
            final AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && text.contentEquals(shadowOf(d).getTitle());
        }, 30000));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits until the drawer is unlocked, which the app does once it is ready and shows its first tab. */
    private static boolean awaitTabs(MainTabActivity activity) {
        final DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // The unlocked drawer is the readiness signal; up to 60 s is allowed because a download
        // may run during this wait.
        return AppRunner.idleUntil(() -> drawer.getDrawerLockMode(Gravity.LEFT) == DrawerLayout.LOCK_MODE_UNLOCKED, 60000);
    }

    private static String currentTab(MainTabActivity activity) {
        return ((TabManager) activity.getTabStack()).getCurrentTabName();
    }

    /** The tab a start opens: the one stored when the app was last left (AppSettings outlives a test), else timetable. */
    private static String firstTab() {
        final String stored = AppSettings.getInstance().getCurrentTab();
        return stored != null ? stored : "timetable";
    }

    @Test
    public void firstStartAsksDownloadsAndShowsTheFirstTab() {
        final MainTabActivity activity = launch();
        final AlertDialog ask = awaitDialog(R.string.LoadingView_manifest_download_title);
        // The message must hold a size in parentheses: a digit followed by digits, dots or commas,
        // then " MB".
        assertTrue(shadowOf(ask).getMessage().toString(), shadowOf(ask).getMessage().toString().matches(".*\\(\\d[\\d.,]* MB\\).*"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(awaitTabs(activity));
        assertTrue(AppConfig.getState().isReady());
        assertTrue(ResourceManager.getInstance().isUpToDate());
        assertEquals(firstTab(), currentTab(activity));
        // the configuration names the server for the session, and the ping reached it
        assertTrue(AppRunner.idleUntil(() -> ServerClock.getInstance().getSession().getFirst().isOk(), 10000));
    }

    /** A new process on the files of the first start, with the resource host unreachable. */
    @Test
    public void secondStartRunsOfflineFromTheCache() {
        // The first start runs until its activity is destroyed so that its files are on disk. The
        // last dialog is kept to show later that the next start opens none.
        AppRunner.start(new Intent(Intent.ACTION_MAIN)).pause().stop().destroy();
        final AlertDialog firstStartDialog = ShadowAlertDialog.getLatestAlertDialog();
        final String host = TransportConfig.HOSTS[0];
        TransportConfig.HOSTS[0] = UNREACHABLE;
        try {
            // A second onCreate stands for a new process, and the configuration must be ready
            // straight from the cached files, with no network.
            RuntimeEnvironment.getApplication().onCreate();
            assertTrue(AppConfig.getState().isReady());
            final MainTabActivity activity = launch();
            assertTrue(awaitTabs(activity));
            // The latest dialog is still the first start's, so the offline start showed no
            // download prompt.
            assertEquals(firstStartDialog, ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(firstTab(), currentTab(activity));
        } finally {
            TransportConfig.HOSTS[0] = host;
        }
    }

    @Test
    public void unreachableServerOnFirstStartOffersRetry() {
        final MainTabActivity activity;
        final AlertDialog retry;
        final String host = TransportConfig.HOSTS[0];
        TransportConfig.HOSTS[0] = UNREACHABLE;
        try {
            activity = launch();
            // Confirming the download sends the request to the dead port, whose failure brings up
            // the no-manifest dialog.
            awaitDialog(R.string.LoadingView_manifest_download_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            retry = awaitDialog(R.string.dialog_nomanifest_title);
            assertFalse(AppConfig.getState().isReady());
        } finally {
            // The host is restored before the retry is clicked, so the retry reaches the stub
            // server and completes the start.
            TransportConfig.HOSTS[0] = host;
        }
        retry.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(awaitTabs(activity));
        assertTrue(AppConfig.getState().isReady());
    }

    /** A cached file whose SHA-1 no longer matches the manifest is fetched again on the next start. */
    @Test
    public void damagedResourceIsFetchedAgain() throws Exception {
        AppRunner.start(new Intent(Intent.ACTION_MAIN)).pause().stop().destroy();
        final ResourceManager resources = ResourceManager.getInstance();
        // This is the config entry's file on disk; its served bytes are kept so the re-download
        // can be compared against them.
        final Path file = Path.of(resources.getEntryPath(resources.getEntry("config")));
        final byte[] served = Files.readAllBytes(file);
        // Writing "{}" changes the file's SHA-1, so isUpToDate turns false at once, with no
        // restart.
        Files.write(file, "{}".getBytes(StandardCharsets.UTF_8));
        assertFalse(resources.isUpToDate());
        AppRunner.start(new Intent(Intent.ACTION_MAIN));
        // The new start must notice the mismatch and fetch again; the bytes then have to equal
        // those first served.
        assertTrue(AppRunner.idleUntil(resources::isUpToDate, 30000));
        assertArrayEquals(served, Files.readAllBytes(file));
    }
}
