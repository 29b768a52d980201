/*
 * Wraps a report for a list row together with its position and an expanded flag. The flag can only
 * be set, and once set the formatter draws the row's summary grey.
 */
package app.transit;

public final class ReportEntry {

    private BaseSection report;
    private int position;
    private boolean expanded;

    public ReportEntry(BaseSection report, int position, boolean expanded) {
        this.report = report;
        this.position = position;
        this.expanded = expanded;
    }

    public BaseSection getReport() {
        return report;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void markExpanded() {
        expanded = true;
    }

}
