/*
 * Builds the mail subject and plain-text body for sharing one entry of an itinerary, reading its
 * texts from the application's string resources. The subject fills a resource format string with
 * the desired date, the desired time and the first two points of the itinerary. The body walks the
 * chosen entry's legs in order and renders each as start stop, route and destination through the
 * two private helpers, then appends a footer. Stops, routes and termini are all shown by their
 * point labels.
 */
package app.transit;

import android.content.Context;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

import java.util.List;

public final class CodeTimetableFormatter extends TimetableFormatter {

    @Override
    public String formatSubject(Itinerary itinerary) {
        // Points 0 and 1 of the itinerary serve as start and end of the trip.
        String dateStr = itinerary.getDesiredDatetime().getDateString();
        String timeStr = itinerary.getDesiredDatetime().getTimeString();
        String startStr = itinerary.getPoint(0).getLabel();
        String endStr = itinerary.getPoint(1).getLabel();


        // Arguments go to the format string in the order date, time, start, end.
        return EosApplication.getInstance().getString(R.string.PersonalTimetableShare_subject, dateStr, timeStr, startStr, endStr);
    }

    @Override
    public String formatMailBody(Itinerary itinerary, int location) {
        // The footer template's %app and %date placeholders are replaced with the in-app name and
        // with the date string of a new Datetime.
        Context mApp = EosApplication.getInstance();

        // Get footer
        String adviceFooter = mApp.getString(R.string.PersonalTimetable_detail_forward_mail_footer)
                .replaceAll("%app", mApp.getString(R.string.app_name_inapp))
                .replaceAll("%date", new Datetime().getDateString());

        // Each leg adds four lines: start stop, the route indented by three spaces, destination
        // stop and a blank separator. With no legs the body is the footer alone.
        String entryContainer = "";
        // location picks which entry's legs are rendered.
        List<TripLeg> legsContainer = itinerary.getEntry(location).getLegs();

        for (TripLeg leg : legsContainer) {
            entryContainer = entryContainer
                    + formatStopEntry(leg.getStart()) + "\n   "
                    + formatTripLegShort(leg) + "\n"
                    + formatStopEntry(leg.getDestination()) + "\n\n";
        }

        // The footer follows the blank line that ends the last leg.
        return entryContainer + adviceFooter;
    }

    /**
     * Returns a readable Leg description
     *
     * @param leg TripLeg requested
     * @return leg description
     */
    private static String formatTripLegShort(TripLeg leg) {
        // A public transit leg renders as line name, direction label and terminus label, e.g. "7
        // <direction> Terminus A".
        Leg route = leg.getRoute();

        // A leg without a route gives an empty string, so only the three-space indent is left on
        // that line.
        if (route == null) {
            return "";
        }

        if (route instanceof PublicTransitRoute) {
            PublicTransitRoute r = (PublicTransitRoute) route;
            TransitLine l = r.getLine();
            return l.getName() + " "
                    + EosApplication.getInstance().getResources().getString(R.string.PersonalTimetable_detail_label_direction)
                    + " " + l.getTerminus().getLabel();
        }
        // Any other route type is shown as the on-foot label followed by a space.
        return EosApplication.getInstance().getResources().getString(R.string.PersonalTimetable_detail_label_foot) + " ";
    }

    /**
     * Formats the stop out to print it
     *
     * @param stopEntry stop to format
     */
    private static String formatStopEntry(ScheduledStop stopEntry) {
        // Each part stays null when its source is missing and is then left out of the result.
        String time = null, delay = null, platform = null, area = null;

        // Time
        if (stopEntry.getScheduledDatetime() != null) {
            time = stopEntry.getScheduledDatetime().getTimeString();
        }

        // Delay
        if (stopEntry instanceof TripStop && ((TripStop) stopEntry).hasDelay()) {
            // Only a TripStop that reports a delay gets one; 3 minutes gives "+ 3 <minutes
            // label>".
            delay = "+ " + ((TripStop) stopEntry).getDelayMinutes() + " "
                    + EosApplication.getInstance().getResources()
                    .getString(R.string.PersonalTimetable_detail_label_minutes);
        }

        // Platform and Area
        if (stopEntry.getPoint()!= null) {
            // The platform text is the stop point's label.
            platform = stopEntry.getPoint().getLabel();
        }
        if (stopEntry instanceof TripStop && ((TripStop) stopEntry).getArea() != null) {
            area = ((TripStop) stopEntry).getArea().getName();
        }

        // Parts join as time, bracketed delay, platform and "- area", each followed by a space,
        // e.g. "08:15 (+ 3 <minutes label>) Stop A - Zone 1 ". An empty area name is dropped just
        // like a null one.
        return (time == null ? "" : time + " ")
                + (delay == null ? "" : "(" + delay + ") ")
                + (platform == null ? "" : platform + " ")
                + (area == null || area.length() <= 0 ? "" : "- " + area + " ");
    }

}
