/*
 * Draws marker labels over the camera preview, turned by the activity's shared rotation matrix.
 * Each frame copies that matrix, applies two fixed rotations and multiplies the result with a
 * fixed look-at matrix. It loads this into GL and draws every marker while holding the lock on
 * items, the same lock LocationUpdateListener takes when it refills the list. onSurfaceChanged
 * builds a projection with its far plane at infinity. onTouch unprojects a tap through the last
 * stored matrices, collects the markers within 20 degrees and returns them to the calling
 * activity. The class is also the comparator that sorts markers farthest first.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;

import app.transit.MapsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class AugmentedRealityRenderer implements GLSurfaceView.Renderer, View.OnTouchListener, Comparator<AugmentedMarker> {
    private final AugmentedRealityActivity activity;
    private final GLSurfaceView glView;
    
    /**
     * Guarded by synchronizing on the list itself: here on the GL and UI threads, and in
     * LocationUpdateListener when the list is rebuilt.
     */
    ArrayList<AugmentedMarker> items = new ArrayList<>();
    
    private int viewportWidth;
    private int viewportHeight;
    private float aspectRatio;
    
    private float[] orientationMatrix = new float[16];
    /**
     * Written each frame and read again by onTouch, so taps are unprojected with the orientation
     * last drawn.
     */
    private float[] modelViewMatrix = new float[16];
    private float[] cameraMatrix = new float[16];
    /**
     * Built in onSurfaceChanged and reused by onTouch.
     */
    private float[] projectionMatrix = new float[16];
    
    public AugmentedRealityRenderer(
        final AugmentedRealityActivity activity,
        final GLSurfaceView glView) {
        
        this.activity = activity;
        this.glView = glView;
        
        glView.setOnTouchListener(this);
    }
    
    @Override
    public final void onDrawFrame(final GL10 gl) {
        
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        
        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        
        // Working on a copy keeps the rotations below from changing the shared matrix. The copy is
        // refreshed every frame, so those rotations do not pile up.
        if (AugmentedRealityActivity.rotationMatrix != null) {
            System.arraycopy(AugmentedRealityActivity.rotationMatrix, 0, this.orientationMatrix, 0, 16);
        }
        
        // anpassen "kippfixieren"
        Matrix.rotateM(this.orientationMatrix, 0, -90, 1, 0, 0);
        Matrix.rotateM(this.orientationMatrix, 0, -180, 0, 0, 1);
        
        // Fixed look direction (0, 2, 0); only its direction matters, because it is normalized
        // below.
        final float x = 0;
        final float y = 2;
        final float z = 0;
        
        float[] f = this.cameraMatrix;
        
        final float l = 1.0f / android.opengl.Matrix.length(x, y, z);
        
        final float i = x * l;
        final float j = y * l;
        final float k = z * l;
        
        // Seitenvektor: Blickrichtung x Up-Vektor (0, 0, 1)
        float u1 = j * 1 - k * 0;
        float u2 = k * 0 - i * 1;
        float u3 = i * 0 - j * 0;
        
        final float ul = 1.0f / android.opengl.Matrix.length(u1, u2, u3);
        u1 *= ul;
        u2 *= ul;
        u3 *= ul;
        
        // Up-Vektor: Seitenvektor x Blickrichtung
        final float s1 = u2 * k - u3 * j;
        final float s2 = u3 * i - u1 * k;
        final float s3 = u1 * j - u2 * i;
        
        // Worked through: the direction normalizes to (0,1,0), the side vector to (1,0,0) and the
        // up vector to (0,0,1). Filled column by column, this matrix sends world +Y to -Z, into
        // the screen, and world +Z to screen up. It has no translation, so the eye stays at the
        // origin.
        f[0] = u1;
        f[1] = s1;
        f[2] = -i;
        f[3] = 0;
        f[4] = u2;
        f[5] = s2;
        f[6] = -j;
        f[7] = 0;
        f[8] = u3;
        f[9] = s3;
        f[10] = -k;
        f[11] = 0;
        f[12] = 0;
        f[13] = 0;
        f[14] = 0;
        f[15] = 1;
        
        android.opengl.Matrix.translateM(f, 0, 0, 0, 0);
        
        // View-Matrix erzeugen
        android.opengl.Matrix.multiplyMM(this.modelViewMatrix, 0, this.orientationMatrix, 0, this.cameraMatrix, 0);
        // Replaces the identity loaded above; every marker is drawn relative to this matrix.
        gl.glLoadMatrixf(this.modelViewMatrix, 0);
        
        // Alle Marker erzeugen/aktualisieren
        synchronized (this.items) {
            // Null markers and markers without a position are skipped. A marker's label texture is
            // created the first time it is drawn, on the GL thread where the context is current.
            for (final AugmentedMarker marker : this.items) {
                if (marker != null && marker.position != null) {
                    if (!marker.isTextureReady()) {
                        marker.createLabelTexture(gl, this.activity);
                    }
                    
                    // Push and pop keep each marker's own transform from reaching the next marker.
                    gl.glPushMatrix();
                    marker.draw(gl);
                    gl.glPopMatrix();
                }
            }
        }
    }
    
    @Override
    public final void onSurfaceChanged(final GL10 gl, final int width, final int height) {
        gl.glViewport(0, 0, width, height);
        
        this.aspectRatio = (float)width / height;
        
        gl.glViewport(0, 0, width, height);
        
        this.viewportWidth = width;
        this.viewportHeight = height;
        
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadIdentity();
        
        // Perspektivische Matrix setzen
        final float left = -this.aspectRatio;
        final float right = this.aspectRatio;
        final float bottom = -1;
        final float top = 1;
        final float near = 2;
        
        float[] m = this.projectionMatrix;
        
        // elementweise
        Arrays.fill(m, 0);
        
        m[ 0] = 2 * near / (right - left);
        m[ 5] = 2 * near / (top - bottom);
        m[ 8] = (right + left) / (right - left);
        m[ 9] = (top + bottom) / (top - bottom);
        // Fernebene im Unendlichen
        m[10] = -1;
        // With m[10] and m[11] at -1 and m[14] at -2*near, this is the limit of a frustum whose
        // far plane goes to infinity, so distant markers are never cut off by depth.
        m[11] = -1;
        m[14] = -2 * near;
        
        // Multiplied onto the identity loaded above, so the projection stack holds only this
        // matrix.
        gl.glMultMatrixf(this.projectionMatrix, 0);
        
        gl.glDisable(GL10.GL_DITHER);
        
        gl.glEnable(GL10.GL_BLEND);
        // The result is src + dest*(1-srcAlpha), which suits label colors already multiplied by
        // their alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        
        gl.glEnable(GL10.GL_DEPTH_TEST);
        // LEQUAL lets a later marker at equal depth draw over an earlier one.
        gl.glDepthFunc(GL10.GL_LEQUAL);
    }
    
    @Override
    public final void onSurfaceCreated(final GL10 gl, final EGLConfig config) {}
    
    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // Locked because the location listener rebuilds the marker list on another thread.
        synchronized (this.items) {
            // Bildschirmkoordinaten in Objektkoordinaten umrechnen
            final int[] viewport = new int[] {0, 0, this.viewportWidth, this.viewportHeight};
            
            final float screenCoordsX = event.getRawX();
            // GL window y grows upward while touch y grows downward. Example: on an 800-pixel-high
            // viewport a touch at y 100 becomes 700.
            final float screenCoordsY = this.viewportHeight - event.getRawY();
            // Any depth between near and far gives a point on the touch ray; only that point's
            // direction from the eye matters for the angle test below.
            final float screenCoordsZ = 0.8f;
            
            final float[] ret = new float[4];
            
            GLU.gluUnProject(screenCoordsX, screenCoordsY, screenCoordsZ,
                this.modelViewMatrix, 0, this.projectionMatrix, 0, viewport, 0, ret, 0);
            
            // Dividing by w gives a 3D point; when w is 0 the raw components are used.
            if (ret[3] != 0f) {
                // Normieren
                ret[0] /= ret[3];
                ret[1] /= ret[3];
                ret[2] /= ret[3];
            }
            
            // Finde Marker am Punkt
            final Vector3 worldPoint = new Vector3(ret[0], ret[1], ret[2]);
            
            final ArrayList<AugmentedMarker> result = new ArrayList<>();
            
            for (final AugmentedMarker item : this.items) {
                if (item == null || item.position == null) {
                    continue;
                }
                // Grundbereich um Eckpunkte für Antippen
                
                double angularRadius = 20;
                
                // The angle in degrees, seen from the origin where the eye sits, between the touch
                // ray and the marker. Example: a marker 15 degrees off is hit and one 25 degrees
                // off is not. Every marker under 20 degrees is collected, in list order.
                double angle = worldPoint.angleTo(item.position);
                if (angle < angularRadius) 
                    result.add(item);
            }
            
            // Any hit ends the screen: the caller gets all hit markers under
            // MapsHelper.AR_RESULT_KEY with RESULT_OK.
            if (result.size () > 0) {
                
            	// Liste der Ergebnisse als Antwort an die zugrundeliegende
            	// Activity schicken und die AR-Activity beenden
            	AugmentedRealityActivity activity = this.activity;
            	
            	final Intent returnIntent = new Intent();
    	    	 returnIntent.putParcelableArrayListExtra(MapsHelper.AR_RESULT_KEY,
    	     		 result);
    	    	
    	    	activity.setResult(Activity.RESULT_OK, returnIntent);
    	    	activity.finish();
    	    	
    	    	this.glView.playSoundEffect(SoundEffectConstants.CLICK);
            }
        }
        
        // Returning false leaves the event to the view's own touch handling.
        return false;
    }
    
    /**
     * Example: for distances 100 and 500 the comparison (100, 500) returns a positive value, so
     * the 500 m marker sorts first and onDrawFrame draws it before nearer ones.
     */
    @Override
    public final int compare(final AugmentedMarker o1, final AugmentedMarker o2) {
        // Descending distance, so the farthest marker comes first.
        return Double.compare(o2.distance, o1.distance);
    }
}
