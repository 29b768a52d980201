/*
 * Runs the augmented reality screen from the camera opening to a tapped label that ends the
 * activity with a result. The test grants camera and location permissions and adds a rotation
 * vector sensor. It then opens the camera through the surface callbacks and sends one orientation
 * reading. It then runs the renderer by hand once, simulates a location fix and taps the screen
 * centre. The steps depend on each other: the renderer holds its items only after the fix, and the
 * tap is read against those items.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import app.transit.MapsHelper;
import de.allavan.uptrade.android.fahrinfo.AppRunner;
import de.allavan.uptrade.android.fahrinfo.dresden.R;

/**
 * The augmented reality screen on Robolectric's camera, sensor and location shadows; the test draws the GL frames
 * itself, with a GL that does nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AugmentedRealityActivityTest {

    @BeforeClass
    public static void startServer() throws Exception {
        AppRunner.server();
    }

    @Test
    public void tappingAStopLabelReturnsItToTheCaller() {
        AppRunner.start(new Intent(Intent.ACTION_MAIN)); // the station database
        final Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // The rotation vector sensor is added to the SensorManager's shadow before the activity is
        // set up, so it is already listed when the activity is created.
        final Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf(sensors).addSensor(rotation);

        final AugmentedRealityActivity ar = Robolectric.buildActivity(AugmentedRealityActivity.class).setup().get();
        final AugmentedRealityCameraView camera = ar.findViewById(R.id.cameraview);
        // The fake surface holder does not report surface creation by itself, so every registered
        // callback is told here; the camera opens afterwards, so the next line waits up to 5 s for
        // it.
        for (SurfaceHolder.Callback callback : shadowOf(camera.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(camera.surfaceView.getHolder());
        }
        assertTrue(AppRunner.idleUntil(() -> camera.camera != null, 5000));
        assertTrue(shadowOf(camera.camera).isPreviewing());

        // the phone lies flat, screen up
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
                .setValues(new float[] { 0f, 0f, 0f, 1f }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        // The proxy answers every GL call with 0 for int results, false for boolean results and
        // null otherwise, so the renderer runs without a real GL context.
        final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
                (proxy, method, args) -> method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null);
        final GLSurfaceView view = ar.findViewById(R.id.surfaceview);
        // Calls the renderer in the order GLSurfaceView uses: created, then changed to the view's
        // size, then one frame drawn.
        ar.renderer.onSurfaceCreated(gl, null);
        ar.renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
        ar.renderer.onDrawFrame(gl);

        // standing at Postplatz: the stops within 1 km, farthest first
        final Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.0505);
        fix.setLongitude(13.7336);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The fix is handed out asynchronously, so the looper runs for 100 ms before the
        // renderer's items are read.
        AppRunner.idleFor(100);
        assertEquals(4, ar.renderer.items.size());
        // The items are sorted farthest first, so the last of the four is the stop at the fix
        // itself, about 0 m away.
        assertEquals(0f, ar.renderer.items.get(3).distance, 0.5f);
        assertTrue(ar.renderer.items.get(0).distance > ar.renderer.items.get(1).distance);

        // the stop below shows in the middle of the screen
        final long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at the exact centre of the GL view is enough to choose the label
        // drawn there.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        assertTrue(ar.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(ar).getResultCode());
        final ArrayList<AugmentedMarker> chosen = shadowOf(ar).getResultIntent().getParcelableArrayListExtra(MapsHelper.AR_RESULT_KEY);
        // The result list holds only the one tapped marker.
        assertEquals(1, chosen.size());
        assertEquals(0f, chosen.get(0).distance, 0.5f);
    }
}
