/*
 * Plain data holder for one reportFolder exchange: the caller sets the known ids before sending
 * and reads reports and current ids from the answer. The three report getters pass their lists
 * through ListUtil.nonNull, whereas the three id getters hand back the stored field as is, null
 * included.
 */
package app.transit;

import java.util.List;

/**
 * Body of the reportFolder service. The request carries the ids of the stored reports; the
 * response carries new reports per type and, per type, the ids still current. The field names are
 * the JSON keys.
 */
public class ReportFolder {

    /**
     * Only written, through setKnownIds, and reset by clear.
     */
    private List<String> knownIds;

    private List<BaseSection> liveReports;
    private List<DisruptionLeg> deviations;
    private List<ScheduleDeviationReport> futureDeviations;

    private List<String> liveIds;
    private List<String> deviationIds;
    private List<String> futureDeviationIds;

    public final void setKnownIds(List<String> knownIds) {
        this.knownIds = knownIds;
    }

    /**
     * Drops all ids and reports.
     */
    public final void clear() {
        knownIds = null;
        liveReports = null;
        deviations = null;
        futureDeviations = null;
        // The id lists go back to null, so getLiveIds and its siblings return null after a clear
        // until new data arrive.
        liveIds = null;
        deviationIds = null;
        futureDeviationIds = null;
    }

    public final List<BaseSection> getLiveReports() {
        return ListUtil.nonNull(liveReports);
    }

    public final List<DisruptionLeg> getDeviations() {
        return ListUtil.nonNull(deviations);
    }

    public final List<ScheduleDeviationReport> getFutureDeviations() {
        return ListUtil.nonNull(futureDeviations);
    }

    /**
     * The current live report ids; null when the server sent none.
     */
    public final List<String> getLiveIds() {
        return liveIds;
    }

    /**
     * Like getLiveIds, returns the stored list without wrapping, possibly null.
     */
    public final List<String> getDeviationIds() {
        return deviationIds;
    }

    public final List<String> getFutureDeviationIds() {
        return futureDeviationIds;
    }
}
