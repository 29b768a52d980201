/*
 * Shows a settings list built by AppSettings: the main items when no group key is passed in the
 * arguments, otherwise the items of that group. The fragment registers itself as observer on each
 * row's detail and refreshes the adapter when one changes. A footer text cycles on tap through app
 * version, manifest hosts, build data and server details.
 */
package app.transit;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.Collections;
import java.util.List;

public class SettingsFragment extends BaseFragment implements View.OnClickListener, OnAdjustmentChangedListener {

    private final static String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Argument key naming the group whose tab items are shown; it is prefixed with the class name.
     */
    public final static String GROUPS_KEY = SettingsFragment.class.getName() + ".GROUPS";

    private ListView listView;

    private TextView appInfoView;

    private AdjustmentAdapter adapter;

    private List<AdjustmentRow> adjustments = Collections.emptyList();

    /**
     * Selects which info line getInfoText returns; onClick keeps it in 0 to 3.
     */
    private int infoMode = 0;

    @Override
    public final CharSequence getDefaultSubtitle() {
        return getString(R.string.title_fragment_settings);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        final String groupsKey = args == null ? null : args.getString(GROUPS_KEY);

        // No arguments, or no group key in them, gives the main list.
        if (groupsKey == null) {
            List<AdjustmentRow> settings = AppSettings.getInstance().buildMainItems(getActivity(), this);
            updateAdjustments(settings);
        } else {
            List<AdjustmentRow> settings = AppSettings.getInstance().buildTabItems(getContext(), this, groupsKey);
            updateAdjustments(settings);
        }

        // The rows are built and observed even when the fragment is finished, but then no view is
        // created.
        if (isFinished()) return null;

        View rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        listView = (ListView) rootView.findViewById(R.id.list_adjustments);
        appInfoView = (TextView) rootView.findViewById(R.id.tv_appinfo);

        // Created after updateAdjustments, so that call finds adapter null and skips its notify.
        adapter = new AdjustmentAdapter(getActivity(), adjustments);
        listView.setAdapter(adapter);

        appInfoView.setOnClickListener(this);
        appInfoView.setText(getInfoText());

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        // With the adapter gone, onAdjustmentChanged and updateAdjustments skip notifying until a
        // new view is made.
        listView = null;
        adapter = null;
        super.onDestroyView();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        adjustments = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tv_appinfo:
            // cycles through the four info lines
            infoMode = (infoMode + 1) % 4;
            appInfoView.setText(getInfoText());
            break;
        }
    }

    private void updateAdjustments(List<AdjustmentRow> newAdjustments) {
        // The copy is stored and observed; rows whose detail is null get no observer.
        this.adjustments = ListUtil.copyOf(newAdjustments);
        for (AdjustmentRow item : adjustments) {
            AdjustmentItem detail = item.getDetail();
            if (detail != null) {
                detail.registerObserver(this);
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetInvalidated();
        }
    }

    @Override
    public final void onAdjustmentChanged(AdjustmentItem setting) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Cuts a fixed domain suffix, so a host made of a name plus that suffix becomes just the name;
     * other strings are returned unchanged.
     */
    private static String stripDomain(String domain) {
        final String suffix = ".routes.example";
        if (domain.endsWith(suffix)) {
            return domain.substring(0, domain.length() - suffix.length());
        }
        return domain;
    }

    private static String getManifestHosts() {
        StringBuilder names = new StringBuilder();
        boolean first = true;
        for (String path : TransportConfig.HOSTS) {
            // A null entry is shown as the text null, and an entry for which Uri.parse gives no
            // host is used whole.
            String url = path == null ? "null" : path;
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            String domain = host != null ? host : url;

            // Names are joined by a comma and a space, with none before the first.
            if (!first) names.append(", ");
            names.append(stripDomain(domain));

            first = false;
        }

        return names.toString();
    }

    private CharSequence getInfoText() {
        switch (infoMode) {
        case 0:
            String name = getString(R.string.app_name_inapp);
            String version = ServerClock.getInstance().getAppVersion();
            return name + " " + version;

        case 1:
            String manifestVersion = ResourceManager.getInstance().getManifestVersion();
            String manifestHosts = getManifestHosts();
            return "Manifest " + manifestVersion + " - " + manifestHosts;

        case 2:
            String revision = getString(R.string.fahrinfo_revision);
            String build = getString(R.string.fahrinfo_build_date);
            return "Build " + revision + " - " + build;

        case 3:
            FiffiServer first = ServerClock.getInstance().getSession().getFirst();
            // A missing first server or ping URL gives the text null.
            String serverUrl = first == null ? null : first.getPingUrl();
            String serverDomain;
            if (serverUrl == null) {
                serverDomain = "null";
            } else {
                String serverHost = Uri.parse(serverUrl).getHost();
                serverDomain = stripDomain(serverHost != null ? serverHost : serverUrl);
            }

            String dresdenVersion = DresdenConfig.version;
            if (dresdenVersion == null) {
                dresdenVersion = "null";
            } else if (dresdenVersion.length() > 15){
                dresdenVersion = dresdenVersion.substring(0, 15);
            }

            return serverDomain + " - " + dresdenVersion;

        default:
            // Reached only if infoMode is outside 0 to 3; it restarts at the first line.
            infoMode = 0;
            return getInfoText();
        }
    }

}
