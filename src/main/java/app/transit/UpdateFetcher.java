package app.transit;

import java.util.Collection;
import java.util.List;

public class UpdateFetcher {

	private final ReportStore prefs = ReportStore.getInstance();

    final static String TAG = UpdateFetcher.class.getSimpleName();

	public final UpdateStats fetchUpdate(boolean authenticated) throws RequestException {

		ReportFolder requestSentBody = new ReportFolder();

        // send the known report IDs unless authenticated
        if (!authenticated) {
		    requestSentBody.setKnownIds(prefs.getReportIds());
        }

		ReportFolderRequest req = new ReportFolderRequest(requestSentBody);
		req.execute();

		long code = req.getResponseCode();
		// Any status outside 200–299 is treated as a failure. For example, 304 throws.
		if (code < 200 || code > 299) {
			throw new RequestException("Update failed with response code " + code);
		}

		ReportFolder result = req.getReportFolder();
		if (result != null) {
			UpdateStats stats = new UpdateStats();

            // The tally types follow typeIds in UpdateManager: live 0, deviation 1, future
            // deviation 2. These lists are read without null checks.
            List<BaseSection> t2 = result.getLiveReports();
            if (t2.size() > 0) {
                prefs.saveReportsType2(t2);
                tallyItems(stats, t2, 0);
            }

            List<ScheduleDeviationReport> deviations = result.getFutureDeviations();
            if (deviations.size() > 0) {
                prefs.saveReportsType0(deviations);
                tallyItems(stats, deviations, 2);
            }

            List<DisruptionLeg> t0 = result.getDeviations();
            if (t0.size() > 0) {
                prefs.saveReportsType1(t0);
                tallyItems(stats, t0, 1);
            }

            // numAll is the sum of the three deleteExcept results, not the count of new reports.
            int unknownTotal = 0;

            List<String> t2Unknown = result.getLiveIds();
            unknownTotal += prefs.deleteExcept(t2Unknown, 2);

            List<String> t0Unknown = result.getDeviationIds();
            unknownTotal += prefs.deleteExcept(t0Unknown, 1);

            List<String> deviationsUnknown = result.getFutureDeviationIds();
            unknownTotal += prefs.deleteExcept(deviationsUnknown, 0);

            stats.numAll    = unknownTotal;
            stats.timestamp = System.currentTimeMillis();

            return stats;
		}

		// A 2xx response with no body gives all-zero stats with timestamp 0.
		return new UpdateStats();
	}

    private static void tallyItems(UpdateStats stats, Collection<? extends BaseSection> reports, int type) {
        stats.numNew += reports.size();

        // firstImportant keeps the first important report in call order. Live reports come first,
        // then future deviations, then deviations.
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

	public final void resetCache() {
		prefs.deleteExpired();
	}

}
