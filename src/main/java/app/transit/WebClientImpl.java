/*
 * WebView client used when the fragment limits browsing to one domain. It sends every link that is
 * not https on the fragment's host to an external browsable activity instead of loading it in the
 * WebView.
 */
package app.transit;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebClientImpl extends WebViewClient {
    private WebViewFragment fragment;

    private WebClientImpl(WebViewFragment f) {
        super();
        fragment = f;
    }

    WebClientImpl(WebViewFragment f, byte marker) {
        this(f);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        if (fragment.sameDomainOnly) {
            Uri address = Uri.parse(url);

            // With no host recorded, every link is sent out; a host is set only when the page came
            // from a URL or was restored with one.
            if ((fragment.host == null)
                    || !"https".equals(address.getScheme())
                    || !fragment.host.equals(address.getHost())
            ) {
                Intent intent = new Intent(Intent.ACTION_VIEW, address);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);

                try {
                    fragment.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    AppLog.error(WebViewFragment.TAG, "shouldOverrideUrlLoading: activity not found: " + intent);
                }

                // Returning true stops the WebView from loading the link, even when no activity
                // could open it.
                return true;
            }
        }

        // Returning false lets the WebView load the link itself.
        return false;
    }
}
