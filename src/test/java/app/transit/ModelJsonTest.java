/*
 * Reads sample server JSON with JsonRegistry's Gson and checks the result by writing it back and
 * reading it again. Points get their class from the "type" field, trip schedules keep their times
 * and points, and report folders keep their id lists. One test also sends a place through a
 * Parcel.
 */
package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The model's JSON as the server sends it, read by the app's Gson and written back, and a place through a Parcel.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    /**
     * A type-1 point, used alone and as both ends of the trip below.
     */
    private static final String POSTPLATZ = "{\"type\":1,\"pointId\":\"33000037\",\"name\":\"Postplatz\",\"region\":\"Dresden\","
            + "\"geoPosition\":{\"lon\":13.7336,\"lat\":51.0505}}";
    private static final String ALBERTPLATZ = "{\"type\":1,\"pointId\":\"33000013\",\"name\":\"Albertplatz\",\"region\":\"Dresden\","
            + "\"geoPosition\":{\"lon\":13.7456,\"lat\":51.0631}}";

    private final Gson gson = JsonRegistry.getGson();

    @Test
    public void placeIsReadByItsTypeAndWrittenBack() {
        final AbstractPoint place = gson.fromJson(POSTPLATZ, AbstractPoint.class);
        assertTrue(place instanceof Place);
        assertEquals("Postplatz", place.getName());
        assertEquals(51.0505, place.getCoordinates().getLatitude(), 1e-9);
        // The round trip must give an equal point, so the JSON written for the AbstractPoint type
        // has to carry what selects the subclass again.
        assertEquals(place, gson.fromJson(gson.toJson(place, AbstractPoint.class), AbstractPoint.class));
        assertTrue(gson.fromJson("{\"type\":4,\"name\":\"Zwinger\"}", AbstractPoint.class) instanceof TextPlace);
        // An unknown type value reads as null rather than throwing.
        assertNull(gson.fromJson("{\"type\":9,\"name\":\"x\"}", AbstractPoint.class));
    }

    @Test
    public void placeSurvivesAParcel() {
        final AbstractPoint place = gson.fromJson(POSTPLATZ, AbstractPoint.class);
        final Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(place, 0);
        // The read must start at the beginning of the parcel; without this reset it would start
        // after the written data.
        parcel.setDataPosition(0);
        // The class loader lets the parcel find the concrete class it wrote.
        final AbstractPoint copy = parcel.readParcelable(AbstractPoint.class.getClassLoader());
        assertEquals(place, copy);
        assertEquals(place.getCoordinates().getLongitude(), copy.getCoordinates().getLongitude(), 1e-9);
    }

    @Test
    public void tripScheduleIsReadAndWrittenBack() {
        // The start time is an object with a datetime field while the destination's is a plain
        // string, so the reader must accept both forms.
        final String json = "{\"domain\":1,\"trips\":[{\"tripId\":\"t1\",\"tripComponents\":[{"
                + "\"start\":{\"point\":" + POSTPLATZ + ",\"scheduledDatetime\":{\"datetime\":\"2026-12-15T10:08:00\"}},"
                + "\"destination\":{\"point\":" + ALBERTPLATZ + ",\"scheduledDatetime\":\"2026-12-15T10:18:00\"},"
                + "\"route\":{\"type\":1,\"routeId\":\"r1\",\"line\":{\"lineId\":\"dvb:11003\",\"name\":\"3\",\"vehicleType\":\"Tram\","
                + "\"direction\":\"Bahnhof Neustadt\"}}}]}]}";
        final TripSchedule schedule = gson.fromJson(json, TripSchedule.class);
        final Trip trip = schedule.getTrips().get(0);
        assertEquals(1, trip.getLegCount());
        assertEquals("10:08", trip.getDepartureDatetime().getTimeString());
        // 10:08 to 10:18 gives the 10 minutes expected here.
        assertEquals(10, trip.getLeg(0).getDurationMinutes());
        assertTrue(trip.getLeg(0).getRoute() instanceof PublicTransitRoute);
        // The schedule is written without a declared type and read again, and it must keep the
        // arrival time and the first leg's start point.
        final TripSchedule again = gson.fromJson(gson.toJson(schedule), TripSchedule.class);
        assertEquals(trip.getArrivalDatetime(), again.getTrips().get(0).getArrivalDatetime());
        assertEquals(trip.getLeg(0).getStart().getPoint(), again.getTrips().get(0).getLeg(0).getStart().getPoint());
    }

    @Test
    public void reportFolderIsReadAndWrittenBack() {
        final String json = "{\"liveReports\":[{\"reportId\":\"r1\",\"title\":\"Linie 3 umgeleitet\"}],"
                + "\"liveIds\":[\"r1\"],\"deviationIds\":[],\"futureDeviationIds\":[\"f1\"]}";
        final ReportFolder folder = gson.fromJson(json, ReportFolder.class);
        assertEquals("Linie 3 umgeleitet", folder.getLiveReports().get(0).getTitle());
        assertEquals(Arrays.asList("r1"), folder.getLiveIds());
        final ReportFolder again = gson.fromJson(gson.toJson(folder), ReportFolder.class);
        assertEquals("r1", again.getLiveReports().get(0).getReportId());
        // An id list that was only read, never accessed before writing, must still survive the
        // round trip.
        assertEquals(Arrays.asList("f1"), again.getFutureDeviationIds());
    }
}
