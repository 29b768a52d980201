/*
 * Drives a map opened from the maps list through synthetic touch gestures and checks that the
 * ScrollImageView pans, pinch-zooms, zooms on a double tap and keeps moving after a fast drag. The
 * helper touch turns flat x,y pairs into one multi-pointer MotionEvent and dispatches it straight
 * to the view. The static field down carries each gesture's start time from its ACTION_DOWN into
 * every later event, so each gesture must begin with ACTION_DOWN. The screen is fixed at 360x640
 * dp xhdpi, and the server is started once for the class.
 */
package de.allavan.uptrade.android.fahrinfo.activity.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ScrollImageViewTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    /**
     * Start time of the gesture in progress, shared by all touch calls; only ACTION_DOWN replaces
     * it, so later events report the same down time.
     */
    private static long down;

    private static void touch(ScrollImageView view, int action, long time, float... xy) {
        // The coordinates come in pairs, one pair per pointer: four floats give two pointers with
        // ids 0 and 1, and an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        if (action == MotionEvent.ACTION_DOWN) {
            down = time;
        }
        // The trailing arguments are meta state 0, button state 0, precision 1 on both axes,
        // device id 0, edge flags 0, source 0 and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** One finger pans, two fingers pinch-zoom, a double tap zooms to the limit, a fast drag flings on. */
    @Test
    public void mapPansZoomsAndFlings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainTabActivity activity = MapListFragmentTest.openMaps();
        MapListFragmentTest.list(activity).getChildAt(0).performClick();
        assertTrue(AppRunner.idleUntil(() -> MapListFragmentTest.shownMap(activity) != null, 20000));
        ScrollImageView map = MapListFragmentTest.shownMap(activity);
        assertEquals(1.0f, map.getScale(), 0.001f);
        assertEquals(-240f, map.getCurrentX(), 0.5f);

        long t = SystemClock.uptimeMillis();
        touch(map, MotionEvent.ACTION_DOWN, t, 500, 400);
        touch(map, MotionEvent.ACTION_MOVE, t + 400, 400, 400);
        touch(map, MotionEvent.ACTION_MOVE, t + 800, 300, 400);
        touch(map, MotionEvent.ACTION_UP, t + 1200, 300, 400);
        // The finger moved 200 px to the left, from x 500 to 300, so the image's x follows it from
        // -240 to -440.
        assertEquals(-440f, map.getCurrentX(), 0.5f);

        t += 2000;
        touch(map, MotionEvent.ACTION_DOWN, t, 300, 400);
        // The pointer index 1 is packed into the action bits, so this event tells the view that a
        // second finger has landed at (400, 400).
        touch(map, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t + 10, 300, 400, 400, 400);
        touch(map, MotionEvent.ACTION_MOVE, t + 400, 280, 400, 420, 400);
        touch(map, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), t + 800, 280, 400, 420, 400);
        touch(map, MotionEvent.ACTION_UP, t + 810, 280, 400);
        // The two fingers spread from 100 px apart (300 to 400) to 140 px apart (280 to 420), so
        // the scale grows by 140/100 to 1.4.
        assertEquals(1.4f, map.getScale(), 0.001f);

        t += 2000;
        // Two short taps 150 ms apart at the same point make a double tap.
        touch(map, MotionEvent.ACTION_DOWN, t, 360, 300);
        touch(map, MotionEvent.ACTION_UP, t + 50, 360, 300);
        touch(map, MotionEvent.ACTION_DOWN, t + 150, 360, 300);
        touch(map, MotionEvent.ACTION_UP, t + 200, 360, 300);
        // Lets the zoom animation run to its end before the scale is read.
        AppRunner.idleFor(600);
        assertEquals(map.maxScale, map.getScale(), 0.001f);

        // Takes the clock again so the fling that follows is timed from the present: 30 px in 30
        // ms is a fast release.
        t = SystemClock.uptimeMillis();
        touch(map, MotionEvent.ACTION_DOWN, t, 400, 400);
        touch(map, MotionEvent.ACTION_MOVE, t + 10, 390, 400);
        touch(map, MotionEvent.ACTION_MOVE, t + 20, 380, 400);
        touch(map, MotionEvent.ACTION_UP, t + 30, 370, 400);
        float released = map.getCurrentX();
        // Advances the main looper by one second so the fling can keep moving the image after the
        // finger has lifted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(map.getCurrentX() < released - 50);
    }
}
