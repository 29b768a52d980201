/*
 * Runs the augmented reality screen. onCreate finds the GL view and camera view and attaches a new
 * renderer. onResume registers a rotation-vector sensor, an orientation sensor and GPS and network
 * location updates, and rebuilds the camera preview surface; onPause undoes these. The sensor
 * listener writes compass state into the static fields below, which the renderer reads on its GL
 * thread each frame. The location listener stores lastLocation and refills the renderer's marker
 * list. onResume relies on onCreate having found both views, and onPause relies on onResume having
 * set locationManager and sensorManager.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import de.allavan.uptrade.android.fahrinfo.dresden.R;

import app.transit.AppLog;

import java.lang.reflect.Method;

/**
 * <p>
 * Eine Activity, die eine Augmented Reality View aus einem Kamerabild in einem
 * {@link SurfaceView} und einem {@link GLSurfaceView} darstellt.</p>
 */
public class AugmentedRealityActivity extends Activity {
    private AugmentedRealityCameraView cameraView;
    private GLSurfaceView glSurfaceView;
    
    private Handler handler = null;
    
    private LocationManager locationManager;
    
    /**
     * Both listeners keep this activity and write into its fields. The same instances are
     * registered in onResume and removed in onPause, which removal needs.
     */
    private SensorEventListener sensorListener = new OrientationSensorListener(this);
    private LocationListener locationListener = new LocationUpdateListener(this);
    
    private static SensorManager sensorManager;
    
    /* Kompassdaten */
    static int azimuth;
    static boolean flipped;
    static float pitch;
    static float roll;
    
    float[] orientation = new float[3];
    /**
     * Shared by two classes: OrientationSensorListener overwrites it in place on each
     * rotation-vector event, and AugmentedRealityRenderer copies it each frame. With 16 entries,
     * getRotationMatrixFromVector fills a 4x4 matrix that OpenGL can load.
     */
    static float[] rotationMatrix = new float[16];
    float[] remappedMatrix = new float[16];
    
    /* Sensorsystemklassen */
    static int rotationVectorSensorType;
    /**
     * Looked up by reflection once, when the class loads. If a lookup fails the field stays null,
     * the listener's invoke then throws, and its catch returns early from each rotation-vector
     * event.
     */
    static Method getRotationMatrixMethod;
    static Method getRotationMethod;

    static {
        rotationVectorSensorType = Sensor.TYPE_ROTATION_VECTOR;
        try {
            getRotationMatrixMethod = SensorManager.class.getMethod("getRotationMatrixFromVector", float[].class, float[].class);
            getRotationMethod = Display.class.getMethod("getRotation");
        } catch (NoSuchMethodException e) {
            AppLog.warn("ARTestActivity", e);
        }
    }
    
    /**
     * The last accepted fix. It is null until the first fix, which LocationUpdateListener always
     * accepts.
     */
    Location lastLocation;
    
    /**
     * OrientationSensorListener reads it to get the screen rotation. It is set in onResume before
     * the sensors are registered, so the first event finds it.
     */
    Display display;
    
    /**
     * Set in onCreate. LocationUpdateListener locks and refills its items list.
     */
    AugmentedRealityRenderer renderer;
    
    @Override
    protected void onPause() {
        super.onPause();
        if (this.cameraView != null)
            this.cameraView.releaseCamera();
        
        this.locationManager.removeUpdates(this.locationListener);
        
        sensorManager.unregisterListener(this.sensorListener);
        
        if (this.glSurfaceView != null) {
            try {
                // When-dirty mode stops continuous redraws while the activity is paused; onResume
                // switches back.
                this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            } catch (Exception e) {}
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {   
        super.onResume();
        
        this.display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        
        // The same listener receives both sensor types and branches on each event's sensor type.
        Sensor rotationVectorSensor = sensorManager.getDefaultSensor(AugmentedRealityActivity.rotationVectorSensorType);
        sensorManager.registerListener(this.sensorListener, rotationVectorSensor, SensorManager.SENSOR_DELAY_UI);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this.sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
        
        this.locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // Each provider delivers fixes at most every 5000 ms with no minimum distance. The
        // listener itself discards fixes closer than 20 m to the last accepted one.
        this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 0, this.locationListener);
        this.locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 5000, 0, this.locationListener);
    
        this.cameraView.context = this;
        // Releasing and clearing first means each resume starts with a new SurfaceView, whose
        // surfaceCreated callback schedules a fresh camera open.
        this.cameraView.releaseCamera();
        this.cameraView.removeAllViews();
        
        this.cameraView.surfaceView = new SurfaceView(this.cameraView.context);
        // Keeps the camera surface below, so the GL view brought to the front at the end can draw
        // over it.
        this.cameraView.surfaceView.setZOrderOnTop(false);
        this.cameraView.addView(this.cameraView.surfaceView);
        final SurfaceHolder holder = this.cameraView.surfaceView.getHolder();
        // Push buffers is the surface type that camera previews need on older Android releases.
        // The added callback opens, resizes and releases the camera.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this.cameraView.getCallback());
        
        if (this.glSurfaceView != null) {
            try {
                this.glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            } catch (Exception e) {}
        }
        
        this.glSurfaceView.bringToFront();
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_ar);
        
        // The result stays canceled unless a marker tap in the renderer sets RESULT_OK with the
        // chosen markers and finishes the activity.
        this.setResult(RESULT_CANCELED);
        
        try {
            // Komponenten finden
            this.glSurfaceView = (GLSurfaceView) this.findViewById(R.id.surfaceview);
            this.cameraView = (AugmentedRealityCameraView) this.findViewById(R.id.cameraview);
            
            // Listener initialisieren
            final AugmentedRealityRenderer renderer = new AugmentedRealityRenderer(this, this.glSurfaceView);
            this.renderer = renderer;
            // The renderer's constructor also makes it the GL view's touch listener. Any exception
            // here is only logged.
            this.glSurfaceView.setRenderer (renderer);
        } catch (Exception e) {
            AppLog.warn("ARTestActivity", e);
        }
    }
}
