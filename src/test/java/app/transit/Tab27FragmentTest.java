/*
 * Runs a resource update to the end, checks that "impress" is now cached, then opens the imprint
 * tab and reads the URL its WebView last loaded. That URL must point into the app's files
 * directory, and the file behind it must match the server's impress.html, compared as UTF-8 text.
 */
package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * The tab set is built once a process, so the imprint tab shows from the start after the one that cached "impress".
 * A sandbox of its own (the extra instrumented package) gives this test that fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "de.allavan.uptrade.android.fahrinfo.activity.tabs")
public class Tab27FragmentTest {

    /**
     * Starts the server once for the class; the resource update below fetches from it.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    @Test
    public void imprintTabShowsTheCachedImpressFromTheFileStore() throws Exception {
        // the run before loaded the resources
        final ResourceManager resources = ResourceManager.getInstance();
        // The steps run in order: the temporary manifest is applied only after isTempManifestReady
        // turns true, within at most 30000 ms.
        resources.startUpdate();
        assertTrue(AppRunner.idleUntil(resources::isTempManifestReady, 30000));
        resources.applyTempManifest();
        assertTrue(resources.isResourceCached("impress"));

        final MainTabActivity activity = AppRunner.startTab("imprint").get();

        final WebView page = activity.findViewById(R.id.webview);
        final String url = shadowOf(page).getLastLoadedUrl();
        // The URL is the assertion message, so a failure shows where the page was actually loaded
        // from.
        assertTrue(url, url.startsWith("file://" + RuntimeEnvironment.getApplication().getFilesDir()));
        assertEquals(new String(Files.readAllBytes(Paths.get("stubs/server/data/impress.html")), "UTF-8"),
                new String(Files.readAllBytes(Paths.get(url.substring("file://".length()))), "UTF-8"));
    }
}
