/*
 * Keeps the report pages in step with the UpdateManager singleton while the view exists. Fetch
 * results queue a reload of all types, each loaded type rebinds its page, and the spinner stays
 * visible while an update task or load is pending. onPause stops all work and clears the loaded
 * flag when something was interrupted, so the next onStart queues loads and refreshes again.
 * Choosing a report, by tap or through an important-report event, opens ReportDetailFragment and
 * marks the report read.
 */
package app.transit;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Two pages of reports, current (1) and future (2), fed by UpdateManager; the footer shows the
 * report count and the last refresh time.
 */
public class ReportsFragment extends ListPagerFragment implements
        ReportSelectionListener, FeedListener {

    /**
     * Assigned in onCreateView and set to null in onDestroyView.
     */
    private UpdateManager reportStore;
    private ArrayList<ReportsPageFragment> folders;
    /**
     * Last fetch time in milliseconds; 0 means never and produces the never-refreshed footer line.
     */
    private long lastUpdate;
    private String tag = ReportsFragment.class.getSimpleName();
    /**
     * False until the first onStart, and reset by onPause when an update or load was interrupted.
     */
    private boolean loaded = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        setSubject(new FilterCallback(256));
        // Page 1 is selected when the fragment is created.
        setSelectedPage(1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        reportStore = UpdateManager.getInstance();
        // Registration lasts until onDestroyView removes this fragment from the listeners.
        reportStore.listeners.add(this);
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The stored fetch time defaults to 0, which gives the never-refreshed footer.
        long lastUpdate = AppSettings.getInstance().getPrefs().getLong("reports.last_update", 0L);
        setLastUpdate(lastUpdate);
        return view;
    }

    @Override
    public ArrayList<ReportsPageFragment> createPages() {
        folders = new ArrayList<>();
        folders.add(findOrCreatePage(1, R.string.ReportFolder_label_current));
        folders.add(findOrCreatePage(2, R.string.ReportFolder_label_future));
        return folders;
    }

    protected boolean showTabStrip() {
        // Reads folders, so createPages must have run first; with the two pages added there this
        // is true.
        return folders.size() > 1;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Load reports from the store the first time the fragment
        // starts, and refresh unless an update is already running.
        if (!loaded) {
            // The flag limits this to the first start, or a start after a pause that stopped work.
            loaded = true;
            reportStore.queueAllTypes();
            // queueAllTypes loads what is stored; a network refresh starts only when no update is
            // already running.
            if (!UpdateManager.isUpdating()) {
                refreshReports();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Running updates and loads are stopped when leaving, and the spinner is hidden directly.
        // If any were running, the next start loads and refreshes again.
        if (reportStore.hasUpdateTask() || reportStore.isLoading()) {
            loaded = false;
        }
        if (reportStore.hasUpdateTask()) {
            // The stopped update did not finish, so the next start runs it again.
            UpdateManager.reset();
        }
        // Stopping and cancelling run on every pause, whatever the flags above decided.
        reportStore.stopUpdate();
        reportStore.cancelLoads();
        setSpinnerVisible(false);
    }

    @Override
    public void onDestroyView() {
        // The null check makes a repeated call harmless once the store has been released.
        if (reportStore != null) {
            reportStore.listeners.remove(this);
            reportStore.stopUpdate();
            reportStore.cancelLoads();
            reportStore = null;
        }
        notifySubject();
        super.onDestroyView();
    }

    @Override
    public CharSequence getDefaultSubtitle() {
        return getString(R.string.title_fragment_reports);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.reports_options, menu);
        MenuItem clear = menu.findItem(R.id.reports_reset);
        // The reset item is inflated but hidden, and selecting it only consumes the event.
        clear.setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case (R.id.reports_update) :
                refreshReports();
                return true;
            case (R.id.reports_reset) :
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Notifications

    @Override
    public void onUpdateFailed() {
        // Stops the update and recomputes the spinner before the failure toast.
        cancelLoading();

        Toast toast = Toast.makeText(getContext(),
                R.string.ReportFolder_updatefailed_toast,
                Toast.LENGTH_LONG);
        toast.show();
    }

    @Override
    public void onUpdateFetched(UpdateStats stats) {
        cancelLoading();

        setLastUpdate(stats.timestamp);
        // A fetch reporting neither new nor any reports queues no reload; the spinner then
        // reflects only the stopped update and any pending loads.
        if (stats.numNew > 0 || stats.numAll > 0) {
            reportStore.queueAllTypes();
        }

        updateRefreshState();
    }

    @Override
    public void onFeedLoaded(int type) {
        // Only pages of the loaded type are rebound; the spinner is recomputed because this load
        // may have been the last one pending.
        rebindPages(type);
        updateRefreshState();
    }

    // Content

    @Override
    public void bindPage(final RecyclerView listView,
                       final ReportsPageFragment fragment) {
        int type = fragment.getType();
        List<ReportEntry> reports = reportStore.getPages(type);

        // Rebinding reuses the existing adapter and replaces its list contents in place; the
        // divider and layout manager are added only the first time, so they do not stack up on
        // repeated binds.
        ReportEntryAdapter adapter = (ReportEntryAdapter) listView.getAdapter();
        if (adapter != null) {
            List<ReportEntry> realReports = adapter.getReports();
            realReports.clear();
            realReports.addAll(ListUtil.copyOf(reports));
            adapter.notifyDataSetChanged();
        } else {
            ArrayList<ReportEntry> records = new ArrayList<>(ListUtil.copyOf(reports));
            adapter = new ReportEntryAdapter(records, this);

            listView.setAdapter(adapter);
            listView.addItemDecoration(
                    new DividerItemDecoration(ContextCompat.getDrawable(getActivity(),
                            R.drawable.list_divider_padded_thick)));
            listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }

        // Footer and empty view belong to the selected page, so binding another page leaves them
        // alone.
        if (type == getSelectedPage()) {
            updateFooter();
            hideEmptyView();
        }
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        updateFooter();
        hideEmptyView();
    }

    // Helpers

    private void updateRefreshState() {
        // The spinner shows while either an update task or a feed load is pending.
        setSpinnerVisible(reportStore.hasUpdateTask() ||
                reportStore.isLoading());
    }

    private void refreshReports() {
        reportStore.startUpdate();

        updateRefreshState();
    }

    /**
     * Tolerates the null store left by onDestroyView.
     */
    private void cancelLoading() {
        if (reportStore != null) {
            reportStore.stopUpdate();
        }

        updateRefreshState();
    }

    private String formatLastRefresh(long lastUpdate) {
        String lastRefresh;
        if (lastUpdate != 0) {
            // Formats as day.month.year hours:minutes on a 24-hour clock; the value is repeated
            // because each %t conversion consumes its own argument.
            lastRefresh = String.format("%td.%tm.%tY %tR", lastUpdate, lastUpdate,
                    lastUpdate, lastUpdate);
            lastRefresh = getString(R.string.footer_lastrefresh_time, lastRefresh);
        } else {
            lastRefresh = getString(R.string.footer_lastrefresh_time_never);
        }
        return lastRefresh;
    }

    private void updateFooter() {
        SpannableStringBuilder info = TextSpans.toEmptyBuilder(getInfo());

        int i = getSelectedPage();
        List<ReportEntry> reports = reportStore.getPages(i);
        // Without a list for the selected page only the refresh line is shown; the count string
        // resource is looked up by UpdateManager.showNotice from the page number.
        if (reports != null) {
            int noticeId = UpdateManager.showNotice(getContext(),
                    "string", i, "reportcount");
            info.append(getContext().getString(noticeId, String.valueOf(reports.size())));
            info.append("\n");
        }

        info.append(formatLastRefresh(lastUpdate));
        setInfo(info);
    }

    private void hideEmptyView() {
        int i = getSelectedPage();
        View view = getPageView(i);
        List<ReportEntry> reports = reportStore.getPages(i);

        // The empty view is hidden only once the selected page has reports; this method never
        // makes it visible.
        if (view != null && reports != null && reports.size() > 0) {
            view.setVisibility(View.GONE);
        }
    }

    private void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;

        // Each timestamp change refreshes the footer and empty view right away.
        updateFooter();
        hideEmptyView();
    }

    private void showReportDetail(BaseSection report) {
        ReportDetailFragment fragment = new ReportDetailFragment();
        Bundle args = new Bundle();
        args.putParcelable(ReportDetailFragment.EXTRA_REPORT, report);
        fragment.setArguments(args);
        fragment.enableInheritCache();
        startFragment(fragment);
    }

    /**
     * Switches to the page of the first important report in the stats and, when it is the only new
     * important report, opens it directly.
     */
    public void handleEvent(UpdateStats stats) {
        BaseSection report = stats.firstImportant;
        if (report != null) {
            int selectedTabId = 0;
            // Mapping: type 1 selects page 0, type 0 selects page 3, a type 2 schedule deviation
            // selects 2 if upcoming and 1 otherwise, and anything else keeps the current page.
            if (stats.firstType != 0) {
                switch (stats.firstType) {
                    case 1:
                        selectedTabId = 0;
                        break;
                    case 2:
                        if (report instanceof ScheduleDeviationReport) {
                            ScheduleDeviationReport constructionReport = (ScheduleDeviationReport) report;

                            long nowTime = ServerClock.getInstance().currentServerTime();

                            boolean upcoming = false;
                            Datetime beginDate = constructionReport.getBegin();
                            if (beginDate.isPresent()) {
                                long beginTime = beginDate.getDatetime().getTime();
                                // A begin time of 0 or later than the server clock counts as
                                // upcoming, for example one minute ahead gives page 2; a missing
                                // begin leaves it on page 1.
                                upcoming = beginTime == 0 || beginTime > nowTime;
                            }

                            selectedTabId = upcoming ? 2 : 1;
                        } else {
                            selectedTabId = -1;
                        }
                        break;
                    default:
                        selectedTabId = -1;
                }
            } else {
                selectedTabId = 3;
            }

            if (selectedTabId != -1) {
                setSelectedPage(selectedTabId);
            }

            // Exactly one new important report opens its detail; more than one only switches the
            // page.
            if (stats.numNewImportant == 1) {
                showReportDetail(report);
                ReportStore.getInstance().markRead(report);
            }
        }
    }

    @Override
    public void onReportSelected(ReportEntry report) {
        BaseSection detail = report.getReport();
        showReportDetail(detail);
        // Marking the entry expanded greys its summary at the next bind, and the store records the
        // report as read.
        report.markExpanded();
        ReportStore.getInstance().markRead(detail);
    }

}
