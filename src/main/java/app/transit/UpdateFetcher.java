/*
 * Performs one server update of the report store: it posts a request that may carry the stored
 * ids, checks the response code, saves each returned report list under its type and deletes stored
 * reports whose ids the server no longer lists. The counts go into an UpdateStats that
 * UpdateCheckTask records and passes on to listeners.
 */
package app.transit;

import java.util.Collection;
import java.util.List;

public class UpdateFetcher {

	private final ReportStore reportStore = ReportStore.getInstance();

    final static String TAG = UpdateFetcher.class.getSimpleName();

	public final UpdateStats fetchUpdate(boolean authenticated) throws RequestException {

		ReportFolder requestSentBody = new ReportFolder();

        // send the known report IDs unless authenticated
        if (!authenticated) {
		    requestSentBody.setKnownIds(reportStore.getReportIds());
        }

		ReportFolderRequest req = new ReportFolderRequest(requestSentBody);
		req.execute();

		long code = req.getResponseCode();
		// Any status outside 200 to 299 becomes a RequestException, which UpdateCheckTask reports
		// as a failure; a 304, for example, throws.
		if (code < 200 || code > 299) {
			throw new RequestException("Update failed with response code " + code);
		}

		ReportFolder result = req.getReportFolder();
		// A response without a folder yields empty stats: every count zero, no important report
		// and timestamp 0.
		if (result != null) {
			UpdateStats stats = new UpdateStats();

            // Lists are saved and tallied in the order live, future deviations, deviations, so the
            // first important report comes from the earliest list that has one.
            List<BaseSection> liveReports = result.getLiveReports();
            if (liveReports.size() > 0) {
                reportStore.saveReportsType2(liveReports);
                tallyItems(stats, liveReports, 0);
            }

            List<ScheduleDeviationReport> futureDeviations = result.getFutureDeviations();
            if (futureDeviations.size() > 0) {
                reportStore.saveReportsType0(futureDeviations);
                tallyItems(stats, futureDeviations, 2);
            }

            List<DisruptionLeg> deviations = result.getDeviations();
            if (deviations.size() > 0) {
                reportStore.saveReportsType1(deviations);
                tallyItems(stats, deviations, 1);
            }

            // numAll is the sum of what deleteExcept returns for the three types, not the number
            // of new reports.
            int unknownTotal = 0;

            List<String> liveIds = result.getLiveIds();
            unknownTotal += reportStore.deleteExcept(liveIds, 2);

            List<String> deviationIds = result.getDeviationIds();
            unknownTotal += reportStore.deleteExcept(deviationIds, 1);

            List<String> futureDeviationIds = result.getFutureDeviationIds();
            unknownTotal += reportStore.deleteExcept(futureDeviationIds, 0);

            stats.numAll    = unknownTotal;
            stats.timestamp = System.currentTimeMillis();

            return stats;
		}

		return new UpdateStats();
	}

    /**
     * Adds the batch size to numNew and counts important reports; the first important report seen,
     * with its type, is kept and never replaced, so important reports in batches of type 0 and
     * then 2 leave firstType 0.
     */
    private static void tallyItems(UpdateStats stats, Collection<? extends BaseSection> reports, int type) {
        stats.numNew += reports.size();

        for (BaseSection report : reports) {
            if (report.isImportant()) {
                ++stats.numNewImportant;

                if (stats.firstImportant == null) {
                    stats.firstImportant = report;
                    stats.firstType = type;
                }
            }
        }
    }

	/**
	 * Deletes expired reports; UpdateCheckTask calls it before each fetch.
	 */
	public final void resetCache() {
		reportStore.deleteExpired();
	}

}
