/*
 * Checks the maps tab against the replacement server's two plans: the list with thumbnails, the
 * storage permission request, the download with its progress dialog and the full map shown
 * afterwards. openMaps starts the tab and waits for both rows, list returns the plan list, and
 * shownMap returns the map view only once it shows a picture. The other tests cancel a download
 * and corrupt a cached file to see the report and the reload. Permission is granted directly where
 * the request flow is not under test, so the tap starts the download at once.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.transit.ManifestResource;
import app.transit.ResourceManager;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * Native graphics mode is used, so thumbnails and the map decode into real bitmaps whose widths
 * can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapListFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    static MainTabActivity openMaps() {
        ActivityController<MainTabActivity> app = AppRunner.startTab("maps");
        MainTabActivity activity = app.get();
        // Two children means both of the server's plans are bound as rows.
        assertTrue(AppRunner.idleUntil(() -> list(activity) != null && list(activity).getChildCount() == 2, 10000));
        return activity;
    }

    static RecyclerView list(MainTabActivity activity) {
        return activity.findViewById(R.id.list_plans);
    }

    static ScrollImageView shownMap(MainTabActivity activity) {
        ScrollImageView view = activity.findViewById(R.id.scrollimage);
        // Null unless the map view exists, is visible and already has a drawable, so waiting on it
        // waits for the decoded map.
        return view != null && view.isShown() && view.getDrawable() != null ? view : null;
    }

    /** Lists the server's maps with thumbnails, asks for storage, downloads the map and shows it; the next tap opens it at once. */
    @Test
    public void tappedMapIsDownloadedAndShown() {
        MainTabActivity activity = openMaps();
        String rows = AppRunner.screenText(list(activity));
        assertTrue(rows, rows.startsWith("Liniennetz Dresden\nNicht geladen (35 KB)\nGültig ab "));
        assertTrue(rows, rows.contains("Nachtnetz Dresden\n"));
        ImageView thumb = list(activity).getChildAt(0).findViewById(R.id.img_thumb);
        // The thumbnail's bitmap is 150 pixels wide.
        assertEquals(150, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getWidth());

        list(activity).getChildAt(0).performClick();
        AppRunner.idleFor(200);
        // Robolectric only records the request; the test grants the permission and passes the
        // result to the activity itself.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] { PackageManager.PERMISSION_GRANTED });
        // Right after the grant the download starts and its progress dialog shows.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());

        assertTrue(AppRunner.idleUntil(() -> shownMap(activity) != null, 20000));
        assertTrue(!progress.isShowing());
        // The downloaded map's bitmap is 1200 pixels wide, not the thumbnail.
        assertEquals(1200, ((BitmapDrawable) shownMap(activity).getDrawable()).getBitmap().getWidth());

        activity.onBackPressed();
        assertTrue(AppRunner.idleUntil(() -> list(activity) != null && list(activity).isShown(), 5000));
        assertTrue(AppRunner.screenText(list(activity)).startsWith("Liniennetz Dresden\nGeladen"));
        list(activity).getChildAt(0).performClick();
        assertTrue(AppRunner.idleUntil(() -> shownMap(activity) != null, 5000));
        // The latest dialog is still the first progress dialog, so the second tap opened the
        // cached map without starting another download.
        assertTrue(ShadowDialog.getLatestDialog() == progress);
    }

    /** Cancelling the progress dialog stops the download: a toast says so and no map opens. */
    @Test
    public void cancelledDownloadOpensNothing() {
        // Granted before the tab starts, so the tap below downloads at once without a request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainTabActivity activity = openMaps();
        // Row 1 is the second plan, whose download is cancelled at once.
        list(activity).getChildAt(1).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        progress.cancel();
        // Three seconds of looper time let the cancelled download end and post its toast.
        AppRunner.idleFor(3000);
        assertEquals("Download abgebrochen", ShadowToast.getTextOfLatestToast());
        assertNull(shownMap(activity));
    }

    /** A cached map whose file fails its hash is reported, listed as not loaded and loaded anew on the next tap. */
    @Test
    public void corruptMapIsReportedAndLoadedAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainTabActivity activity = openMaps();
        list(activity).getChildAt(0).performClick();
        assertTrue(AppRunner.idleUntil(() -> shownMap(activity) != null, 20000));
        activity.onBackPressed();
        assertTrue(AppRunner.idleUntil(() -> list(activity) != null && list(activity).isShown(), 5000));

        ResourceManager resources = ResourceManager.getInstance();
        ManifestResource entry = resources.getEntry("maps/network");
        // Overwrites the cached file with other bytes, so its hash no longer matches the entry.
        Files.write(Paths.get(resources.getEntryPath(entry)), "broken".getBytes());
        list(activity).getChildAt(0).performClick();
        assertTrue(AppRunner.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals("Der Plan ist beschädigt und wird neu geladen.",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // After the report the row shows the plan as not loaded again.
        assertTrue(AppRunner.screenText(list(activity)).startsWith("Liniennetz Dresden\nNicht geladen"));

        list(activity).getChildAt(0).performClick();
        assertTrue(AppRunner.idleUntil(() -> shownMap(activity) != null, 20000));
        // The fresh download passes the entry's check again.
        assertTrue(resources.verifyEntry(entry));
    }
}
