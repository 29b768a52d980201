/*
 * Shows one report passed as a parcelable argument under EXTRA_REPORT. A RecyclerView built by
 * ReportDetailAdapter lists its header, stops and footer, and a vertical list of its additional
 * links follows. Each link row displays an HTML anchor, but taps are handled by
 * ReportLinkClickListener, which opens the target in an in-app web view through this fragment.
 */
package app.transit;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

public class ReportDetailFragment extends BaseFragment {

    /**
     * Argument key, prefixed with the class name so it stays distinct from other fragments' keys.
     */
    public static final String EXTRA_REPORT =
            ReportDetailFragment.class.getName() + ".REPORT";

    private static final String TAG = ReportDetailFragment.class
            .getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BaseSection report = getArguments().getParcelable(EXTRA_REPORT);
        // Without a report there is nothing to show, so the fragment finishes and returns no view.
        if (report == null) {
            finish();
            return null;
        }

        View view = inflater.inflate(R.layout.fragment_report_detail, container, false);
        RecyclerView listView = (RecyclerView) view.findViewById(R.id.listview);
        ReportDetailAdapter adapter = new ReportDetailAdapter(getContext(), report);

        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        
        // The links container is appended to the inflated root, which therefore must be a
        // ViewGroup; a null link list adds nothing.
        if (report.getAdditionalLinks() != null) {
            LinearLayout linksLayout = new LinearLayout(getActivity());
            linksLayout.setOrientation(LinearLayout.VERTICAL);

            for (Link link : report.getAdditionalLinks()) {

                // Links whose label fails StringUtils.isGraphic get no row.
                if (StringUtils.isGraphic(link.getLabel())) {

                    Spanned linkSpan;
                    String linkItemText = "<a href=\"" + link.getUrl() + "\">"
                            + link.getLabel() + "</a>";
                    // API 24 added the overload that takes flags; older releases only have the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= 24) {
                        linkSpan = Html.fromHtml(linkItemText, Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        linkSpan = Html.fromHtml(linkItemText);
                    }

                    TextView linkItem = new TextView(getActivity());
                    // The click listener decides what a tap opens, because the shown code sets no
                    // movement method that would make the anchor span clickable.
                    linkItem.setOnClickListener(new ReportLinkClickListener(this, link));
                    linkItem.setText(linkSpan);

                    LinearLayout.LayoutParams linkItemParams =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                    // A 30 pixel bottom margin separates consecutive link rows.
                    linkItemParams.setMargins(0, 0, 0, 30);
                    linkItem.setLayoutParams(linkItemParams);

                    linksLayout.addView(linkItem);
                }
            }

            ((ViewGroup) view).addView(linksLayout);
        }

        return view;
    }

    @Override
    public CharSequence getDefaultSubtitle() {
        return getString(R.string.title_fragment_reports);
    }

}
