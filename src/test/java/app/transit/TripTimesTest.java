/*
 * Builds search results from JSON strings in the server's format and checks how a delayed trip's
 * times are written: the duration, the list row, the detail rows, the mail bodies of two
 * formatters and the mail subject. stop and leg produce the JSON of one stop and one tram leg,
 * timetable wraps trips into a response and parses it with the app's Gson, and lateTrip combines
 * them into a two-leg trip whose first departure is three minutes late. The helpers are public so
 * other tests can build their own results.
 */
package app.transit;

import static org.junit.Assert.assertEquals;

import android.text.SpannableStringBuilder;
import android.widget.ListView;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.allavan.uptrade.android.fahrinfo.AppRunner;

/** How the times of a trip are written: duration, list row, detail row, mail and calendar text. */
@RunWith(RobolectricTestRunner.class)
public class TripTimesTest {

    /** The app is not started here, but its first creation fixes the resource hosts for later tests in this JVM. */
    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    /**
     * A null expected time or platform leaves that field out of the JSON, so the stop carries only
     * its scheduled time.
     */
    public static String stop(String id, String name, String time, String expected, String platform) {
        return "{point:{type:0,pointId:'" + id + "',name:'" + name + "',region:'Dresden'},scheduledDatetime:{datetime:'2026-03-02T" + time
                + ":00'}" + (expected == null ? "" : ",expectedDatetime:{datetime:'2026-03-02T" + expected + ":00'}")
                + (platform == null ? "" : ",area:{name:'" + platform + "'}") + "}";
    }

    /**
     * The line name is also used in the line id, prefixed with "dvb:"; the terminus always gets
     * point id '1'.
     */
    public static String leg(String from, String to, String line, String terminus) {
        return "{start:" + from + ",destination:" + to + ",route:{type:1,line:{lineId:'dvb:" + line + "',name:'" + line
                + "',vehicleType:'Tram',terminus:{type:0,pointId:'1',name:'" + terminus + "',region:'Dresden'}}}}";
    }

    /** A search result with the given trips (each a list of legs), searched for at the time. */
    public static Itinerary timetable(String desired, String... trips) {
        // All trips go into one schedule of domain 1, between fixed start and destination points.
        StringBuilder json = new StringBuilder("{personalTimetable:{desiredDatetime:{datetime:'2026-03-02T" + desired + ":00'},"
                + "startPoint:{type:0,pointId:'33000013',name:'Albertplatz',region:'Dresden'},"
                + "destinationPoint:{type:0,pointId:'33000111',name:'Tharandter Straße',region:'Dresden'},schedules:[{domain:1,trips:[");
        for (int i = 0; i < trips.length; i++) {
            // Trips get ids t0, t1, ... in order and are joined by commas, for example two trips
            // give {tripId:'t0',...},{tripId:'t1',...}.
            json.append(i == 0 ? "" : ",").append("{tripId:'t").append(i).append("',tripComponents:[").append(trips[i]).append("]}");
        }
        // The closing brackets end the trips array, the schedule, the schedules array and the
        // outer objects before parsing.
        return JsonRegistry.getGson().fromJson(json.append("]}]}}").toString(), ServiceResponse.class).getTimetable();
    }

    /** Albertplatz 08:05, 3 minutes late, by tram 3 to Pirnaischer Platz 08:12, then tram 7 08:16 to Tharandter Straße 10:25. */
    private static Itinerary lateTrip() {
        return timetable("08:00", leg(stop("33000013", "Albertplatz", "08:05", "08:08", "1"), stop("33000005", "Pirnaischer Platz", "08:12", null, "1"), "3", "Nürnberger Platz")
                + "," + leg(stop("33000005", "Pirnaischer Platz", "08:16", null, "2"), stop("33000111", "Tharandter Straße", "10:25", null, "2"), "7", "Tharandter Straße"));
    }

    @Test
    public void durationAndRowsFollowTheDelay() {
        Itinerary timetable = lateTrip();
        Trip trip = timetable.getEntry(0);
        // the duration counts from the expected departure, the row shows the timetable's times
        assertEquals("02:17", trip.getStartTimeString());
        ListView parent = new ListView(RuntimeEnvironment.getApplication());
        // The adapter row shows the scheduled 08:05 with the arrival and the same duration; texts
        // joins the row's texts.
        assertEquals("08:05 - 10:25 02:17 ", TimetableSearchFragmentTest.texts(new TripAdapter(RuntimeEnvironment.getApplication(), List.of(trip), 0).getView(0, null, parent)));
        SpannableStringBuilder detail = new SpannableStringBuilder();
        DepartureText.appendDetail(RuntimeEnvironment.getApplication(), detail, trip.getLeg(0).getStart());
        // The delay 08:08 − 08:05 = 3 min goes on a second line under the scheduled time.
        assertEquals("08:05\n+ 3 Min.", detail.toString());
        // The builder is emptied and reused, so the second result holds only the destination's
        // text.
        detail.clear();
        DepartureText.appendDetail(RuntimeEnvironment.getApplication(), detail, trip.getLeg(0).getDestination());
        // A stop without an expected time shows only its scheduled time, with no delay line.
        assertEquals("08:12", detail.toString());
    }

    @Test
    public void mailAndCalendarTexts() {
        Itinerary timetable = lateTrip();
        // The footer is built from a new Datetime the same way rather than written as a literal.
        String footer = "Gesendet mit FahrInfo Dresden am " + new Datetime().getDateString();
        // The code formatter adds the region after each name and writes the delay in parentheses;
        // legs are separated by a blank line.
        assertEquals("08:05 (+ 3 Min.) Albertplatz, Dresden - 1 \n   3  Richtung Nürnberger Platz, Dresden\n08:12 Pirnaischer Platz, Dresden - 1 \n\n"
                + "08:16 Pirnaischer Platz, Dresden - 2 \n   7  Richtung Tharandter Straße, Dresden\n10:25 Tharandter Straße, Dresden - 2 \n\n" + footer,
                new CodeTimetableFormatter().formatMailBody(timetable, 0));
        // The plain-text formatter writes the same lines without the region.
        assertEquals("08:05 (+ 3 Min.) Albertplatz - 1 \n   3  Richtung Nürnberger Platz\n08:12 Pirnaischer Platz - 1 \n\n"
                + "08:16 Pirnaischer Platz - 2 \n   7  Richtung Tharandter Straße\n10:25 Tharandter Straße - 2 \n\n" + footer,
                new PlainTextTimetableFormatter().formatMailBody(timetable, 0));
        // The subject uses the desired search time 08:00, not the first departure.
        assertEquals("Verbindung am 2. March 2026 um 08:00 von Albertplatz, Dresden nach Tharandter Straße, Dresden",
                new CodeTimetableFormatter().formatSubject(timetable));
    }
}
