/*
 * Two tests of AppSettings. One wipes the preferences and expects every getter, and the settings
 * screen's text, to fall back to the defaults. The other checks that the notification lead-time
 * choice runs from 1 to 60 minutes and that a chosen value moves a departure notification's
 * trigger time.
 */
package app.transit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.notification.StationEventNotification;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    @Test
    public void absentPreferencesGiveTheDefaults() {
        final AppSettings settings = AppSettings.getInstance();
        // Non-default values go in first, so the asserts below pass only if clearing the
        // preferences really restores the defaults.
        settings.setGraphicalTimetableEnabled(false);
        settings.setDepartureTimeStyle(1);
        // commit writes synchronously, so the cleared store is in place before the settings screen
        // opens.
        settings.getPrefs().edit().clear().commit();

        // The screen is opened for the last assert, which reads the rendered summary of the
        // close-confirmation preference.
        final View root = SettingsFragmentTest.openSettings().getWindow().getDecorView();

        assertTrue(settings.isGraphicalTimetableEnabled());
        assertEquals(0, settings.getDepartureTimeStyle());
        assertEquals(1, settings.getArrivalInterval());
        assertEquals(5, settings.getDepartureInterval());
        assertTrue(settings.isReadContactsAllowed());
        assertTrue(settings.isCloseConfirmation());
        assertTrue(AppRunner.screenText(root).contains("Beenden bestätigen\nGewählt: Ja\n"));
    }

    @Test
    public void leadTimeRunsFromOneToSixtyMinutesBeforeTheDeparture() {
        final List<AdjustmentRow> rows = AppSettings.getInstance().buildTabItems(RuntimeEnvironment.getApplication(), null, "notifications");
        final AdjustmentItem lead = rows.get(1).getDetail();
        final AdjustmentChoice[] choices = lead.getChoices();
        assertEquals("1", choices[0].value);
        assertEquals("60", choices[choices.length - 1].value);

        final TripSegment departure = JsonRegistry.getGson().fromJson(
                "{\"vehicleEvent\":{\"scheduledDatetime\":\"2030-01-01T12:00:00\"}}", TripSegment.class);
        // This is the scheduled departure in milliseconds. With the value 60 the trigger must be
        // at − 60 × 60000, which is 3 600 000 ms, one hour earlier.
        final long at = departure.getVehicleEvent().getDatetime().getTimeMillis();
        for (AdjustmentChoice bound : new AdjustmentChoice[] { choices[0], choices[choices.length - 1] }) {
            // as the choice dialog's OK does
            lead.setValue(bound.value);
            assertEquals(at - Integer.parseInt(bound.value) * 60000L, new StationEventNotification(departure).getTriggerTime());
        }
        // The lead time goes back to 1 at the end because AppSettings persists across the tests of
        // this JVM.
        lead.setValue("1");
    }
}
