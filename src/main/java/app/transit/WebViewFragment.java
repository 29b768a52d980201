/*
 * Fragment that shows web content in a WebView configured from its arguments. On a fresh view it
 * tries, in order, an image path, a cached image resource, a cached HTML resource and finally a
 * URL, stopping at the first that loads. On a recreated view it restores the saved WebView state
 * instead. The loaded URL's host is kept for WebClientImpl's same-domain check. While resumed, the
 * fragment is registered as a filter so that selection index 1 can step back in the page history.
 */
package app.transit;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class WebViewFragment extends ItineraryFragment implements ItemFilter {
    static final String TAG = WebViewFragment.class.getSimpleName();
    private static String IMAGE_PATH_KEY = WebViewFragment.class.getName() + ".IMAGEPATH";
    private static String RES_PATH_IMAGE_KEY = WebViewFragment.class.getName() + ".RESPATH_IMAGE";
    public static final String RES_PATH_KEY = WebViewFragment.class.getName() + ".RESPATH";
    public static final String URL_KEY = WebViewFragment.class.getName() + ".URL";
    public static final String TITLE_KEY = WebViewFragment.class.getName() + ".TITLE";
    private static String ZOOM_KEY = WebViewFragment.class.getName() + ".ZOOM";
    public static final String JS_KEY = WebViewFragment.class.getName() + ".JS";
    private static String SAME_DOMAIN_KEY = WebViewFragment.class.getName() + ".SAMEDOMAIN";
    private static final String WEBVIEW_KEY = WebViewFragment.class.getName() + ".WEBVIEW";
    private static final String DOMAIN_KEY = WebViewFragment.class.getName() + ".DOMAIN";
    /**
     * WebView state captured in onDestroyView or onSaveInstanceState; when it is non-null it takes
     * priority over loading from the arguments.
     */
    private Bundle savedState;
    private WebView webView = null;
    private FileStore fileHelper;
    /**
     * True only between onCreateView and onDestroyView; outside that window the load helpers
     * return false, so the loading chain falls through.
     */
    private boolean pageReady = false;
    /**
     * Host of the URL that was loaded, read by WebClientImpl; restored from saved state and
     * otherwise null.
     */
    String host = null;
    /**
     * When true, WebClientImpl opens links outside host in another activity.
     */
    boolean sameDomainOnly = false;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            host = savedInstanceState.getString(DOMAIN_KEY);
        }

        Bundle bundle = this.getArguments();
        // Arguments are expected here; a missing same-domain flag defaults to true.
        sameDomainOnly = bundle.getBoolean(SAME_DOMAIN_KEY, true);
        fileHelper = new FileStore(this.getContext());
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        boolean loaded = false;
        View view = inflater.inflate(R.layout.fragment_webview, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        pageReady = true;

        Bundle bundle = this.getArguments();
        // The title may arrive as a String or a LocalizedText; any other type, or no value, gives
        // a null title.
        Object titleExtra = bundle.get(TITLE_KEY);
        String title = null;

        if (titleExtra != null) {
            if (titleExtra instanceof String) {
                title = (String) titleExtra;
            } else if (titleExtra instanceof LocalizedText) {
                title = ((LocalizedText) titleExtra).getText();
            }
        }

        setTitle(title);

        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);

        // JavaScript stays off unless the argument is explicitly true.
        if (bundle.getBoolean(JS_KEY)) {
            settings.setJavaScriptEnabled(true);
        }

        // ZOOM_KEY only overrides zoom support; the built-in controls stay enabled either way.
        if (bundle.containsKey(ZOOM_KEY)) {
            settings.setSupportZoom(bundle.getBoolean(ZOOM_KEY));
            settings.setBuiltInZoomControls(true);
        }

        webView.setWebViewClient(new WebClientImpl(this, (byte)0));

        // The system bundle is used only when no in-memory state exists, as on a new fragment
        // instance.
        if ((savedInstanceState != null) && (savedState == null)) {
            savedState = savedInstanceState.getBundle(WEBVIEW_KEY);
        }

        if (savedState != null) {
            webView.restoreState(savedState);
        } else {
            if (bundle.containsKey(IMAGE_PATH_KEY)) {
                loaded = this.loadImageHtml(bundle.getString(IMAGE_PATH_KEY));
            }

            if (!loaded && bundle.containsKey(RES_PATH_IMAGE_KEY)) {
                loaded = this.loadCachedImage(bundle.getString(RES_PATH_IMAGE_KEY));
            }

            if (!loaded && bundle.containsKey(RES_PATH_KEY)) {
                loaded = this.loadFromCache(bundle.getString(RES_PATH_KEY));
            }

            // The host is recorded only for URL loads; local and cached loads leave it as it was.
            if (!loaded) {
                String url = bundle.getString(URL_KEY);

                if (url != null) {
                    host = Uri.parse(url).getHost();
                    this.loadUrl(url);
                }
            }
        }

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The filter is registered only while resumed and is removed in onPause before
        // super.onPause.
        this.getCallback().addFilter(this);
        webView.onResume();
    }

    @Override
    public final void onPause() {
        webView.onPause();
        this.getCallback().removeFilter(this);
        super.onPause();
    }

    @Override
    public final void onDestroyView() {
        pageReady = false;
        // State is saved before destroy, so a later onCreateView on this instance restores the
        // page instead of loading it again.
        savedState = new Bundle();
        webView.saveState(savedState);
        DepartureText.removeViews(webView);
        webView.destroy();
        webView = null;
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // A live view gives a fresh snapshot; without one, the state kept from onDestroyView is
        // reused.
        if (webView != null) {
            savedState = new Bundle();
            webView.saveState(savedState);
        }

        if (savedState != null) {
            outState.putBundle(WEBVIEW_KEY, savedState);
            // The host is saved with the state so the same-domain check still works after a
            // restore.
            outState.putString(DOMAIN_KEY, host);
        }
    }

    @Override
    public final boolean onSelected(final int index) {
        // Index 1 steps back in the page history when there is any, returning true to report it
        // consumed; every other case returns false.
        if ((index == 1)
                && (webView != null)
                && webView.canGoBack()
        ) {
            webView.goBack();
            return true;
        }

        return false;
    }

    private boolean loadFromCache(final String key) {
        try {
            // Lookup failures are logged and reported as false, so onCreateView goes on to the
            // next source.
            return this.loadLocalFile(ResourceManager.getInstance().getEntry(key));
        } catch (AdjustmentLoadException e) {
            AppLog.warn(TAG, e);
        }

        return false;
    }

    private boolean loadLocalFile(final ManifestResource man) {
        try {
            // FileStore copies the resource out and it is loaded through the resulting file path;
            // any exception yields false.
            return this.loadUrl("file://" + this.fileHelper.copyBlobToHtml(ResourceManager.getInstance().getEntryPath(man)));
        } catch (Exception e) {
            return false;
        }
    }

    private boolean loadCachedImage(final String key) {
        try {
            ManifestResource man = ResourceManager.getInstance().getEntry(key);
            // Cached images are shown through the same image page as direct paths, using a file
            // URL.
            return this.loadImageHtml("file://" + ResourceManager.getInstance().getEntryPath(man));
        } catch (AdjustmentLoadException e) {
            AppLog.warn(TAG, e);
        }

        return false;
    }

    private boolean loadImageHtml(final String imgPath) {
        // Returns false before the view exists, so the caller tries other sources.
        if (!pageReady) return false;
        // make sure path has no quotes or angle brackets
        String path = imgPath
                .replace('"', '_')
                .replace('<', '_')
                .replace('>', '_');

        // resize to fit screen width
        String image = "<img style=\"width:100%;\" alt=\"\" src=\"" + path + "\"/>";
        // remove body margins
        String body = "<body style=\"background:#fff; margin:0; padding:0;\">" + image + "</body>";
        // remove html margins
        String html = "<!DOCTYPE html>"
                + "<html style=\"background:#fff; margin:0; padding:0;\">"
                + "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
                + "</head>"
                + body
                + "</html>";

        // The markup is loaded as data with a fixed base URL, so the img src is the only resource
        // the page refers to.
        webView.loadDataWithBaseURL("none://", html, "text/html", "utf-8", null);
        return true;
    }

    private boolean loadUrl(final String url) {
        // Returns whether the load was started, which the chain in onCreateView relies on.
        if (pageReady) {
            webView.loadUrl(url);
            return true;
        }

        return false;
    }
}
