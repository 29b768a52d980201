/*
 * Opens a report link inside the app: a tap builds a WebViewFragment with JavaScript enabled, the
 * link's URL and its label as title, and starts it through the owning ReportDetailFragment.
 */
package app.transit;

import android.os.Bundle;
import android.view.View;

final class ReportLinkClickListener implements View.OnClickListener {

    private ReportDetailFragment fragment;
    private Link link;

    ReportLinkClickListener(ReportDetailFragment fragment, Link link) {
        this.fragment = fragment;
        this.link = link;
    }

    @Override
    public void onClick(View v) {
        WebViewFragment docFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putBoolean(WebViewFragment.JS_KEY, true);
        // Any URL containing "pdf" anywhere, not only as an extension, is wrapped in an embedded
        // online document viewer address so the web view can render it.
        if (link.getUrl().contains("pdf")) {
            args.putString(WebViewFragment.URL_KEY, "https://docs.google.com/gview?" +
                    "embedded=true&url=" + link.getUrl());
        } else {
            args.putString(WebViewFragment.URL_KEY, link.getUrl());
        }
        args.putString(WebViewFragment.TITLE_KEY, link.getLabel());
        docFragment.setArguments(args);
        fragment.startFragment(docFragment);
    }
}
