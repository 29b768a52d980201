/*
 * Holds the single SurfaceView that the activity creates for the camera preview. The SurfaceView's
 * callback leads to the camera being opened on the UI thread, which fills the camera and size
 * fields kept here. onMeasure and onLayout choose a preview size close to the view's aspect ratio.
 * The child is then laid out scaled to cover the view and centered, with the overflow cropped.
 * releaseCamera is called from the activity's onPause and onResume and from surfaceDestroyed, and
 * it nulls the camera, so repeated calls do nothing.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import app.transit.DateFormats;

import java.util.List;

/**
 * <p>
 * Erzeugt einen {@link SurfaceView} für die Darstellung der Kameraansicht
 * für die Augmented Reality Darstellung.</p>
 */
public class AugmentedRealityCameraView extends ViewGroup {
    protected static final String TAG = AugmentedRealityCameraView.class.getSimpleName();
    
    /**
     * Set by the activity in onResume. CameraStartTask opens the camera only when this is an
     * Activity.
     */
    Context context;
    
    SurfaceView surfaceView;
    Camera camera;
    
    /**
     * Filled by CameraOpenTask from the camera parameters. It is null until the camera opens, so
     * onMeasure skips choosing a size before then.
     */
    List<android.hardware.Camera.Size> supportedPreviewSizes;
    android.hardware.Camera.Size previewSize;
    
    /**
     * Erzeugt eine völlig neue View
     * 
     * @param context
     * @param attrs
     */
    public AugmentedRealityCameraView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Erzeugt einen {@link SurfaceHolder.Callback} für Kamerachanging des UI-Threads.
     * 
     * @return Callback
     */
    SurfaceHolder.Callback getCallback() {
        // Returns a new callback on each call; the activity adds it to the child SurfaceView's
        // holder.
        return new CameraSurfaceCallback(this);
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = AugmentedRealityCameraView.resolveSize(
            this.getSuggestedMinimumWidth(), 
            widthMeasureSpec);
        
        final int height = AugmentedRealityCameraView.resolveSize(
            this.getSuggestedMinimumHeight(),
            heightMeasureSpec);
        
        setMeasuredDimension(width, height);
        
        if (this.supportedPreviewSizes != null) {
            this.previewSize = getOptimalPreviewSize(this.supportedPreviewSizes, width, height);
        }
    }
    
    /**
     * Findet die Größe der Preview für die Kamera.
     *  
     * @param sizes Liste der unterstützten Größen
     * @param w Breite
     * @param h Höhe
     * 
     * @return Die optimale Größe der Preview für Kamera
     */
    static Camera.Size getOptimalPreviewSize(final List<Camera.Size> sizes, final int w, final int h) {
        // The ratio is computed before the null check. If w and h are both 0 the ratio is NaN, so
        // every ratio test below is false, nothing is skipped, and the first size with the
        // smallest height wins.
        final double targetRatio = (double)w / h;
        if (sizes == null)
            return null;
        
        Camera.Size optimalSize = null;
        
        double minDiff = Double.MAX_VALUE;
        
        for (final Camera.Size size : sizes) {
            final double ratio = (double)size.width / size.height;
            // The first pass skips sizes whose width-to-height ratio differs from the target by
            // more than 0.1.
            if (Math.abs(ratio - targetRatio) > 0.1)
                continue;
            
            if (Math.abs(h - size.height) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(h - size.height);
            }
        }
        
        // Fallback when no size matched the ratio: only the nearest height counts. Example for an
        // 800x480 view (ratio 1.67): 1280x720 (1.78) and 640x480 (1.33) both fail the first pass,
        // and 640x480 wins with a height difference of 0.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (final Camera.Size size : sizes) {
                if (Math.abs(h - size.height) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(h - size.height);
                }
            }
        }
        
        return optimalSize;
    }
    
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        final int height = b - t;
        final int width = r - l;
        
        // Recomputed on every layout from the current bounds. Before the camera reports its sizes
        // the method returns null, and the view's own size sets the ratio.
        this.previewSize = getOptimalPreviewSize(this.supportedPreviewSizes, width, height);
        
        final int count = this.getChildCount();
        if (count > 0) {
            int offsetX = 0;
            int offsetY = 0;
            
            // Only the first child is laid out; the activity removes all views and then adds one
            // SurfaceView.
            final View view = this.getChildAt(0);
            
            int previewWidth = width;
            int previewHeight = height;
            
            if (this.previewSize != null) {
                previewWidth = this.previewSize.width;
                previewHeight = this.previewSize.height;
            }
            
            final float previewRatio = (float)previewWidth / previewHeight;
            
            // The child covers the view at the preview's ratio and is centered. Example: an
            // 800x480 view with a 640x480 preview is not wider, so scaledHeight is 600, offsetY is
            // -60, and the child spans 0,-60 to 800,540, cropping 60 pixels at the top and at the
            // bottom.
            int right = width;
            int bottom = height;
            
            // Vorschau mit Aspekt-Ratio so skalieren, dass sie die View ausfüllt, und zentrieren
            if (previewRatio > (float)width / height) {
                // Vorschau breiter als die View
                final int scaledWidth = (int) (previewRatio * height);
                // Example for a wider preview: 1920x1080 in an 800x800 view gives scaledWidth
                // 1422, offsetX -311 and right 1111.
                offsetX = -(scaledWidth - width) / 2;
                right = scaledWidth + offsetX;
            } else {
                // Vorschau höher als die View
                final int scaledHeight = (int) (width / previewRatio);
                offsetY = -(scaledHeight - height) / 2;
                bottom = scaledHeight + offsetY;
            }
            
            view.layout(offsetX, offsetY, right, bottom);
        }
    }
    
    /**
     * Gibt die Kamera dem Betriebssystem frei.
     */
    public final void releaseCamera() {
        // Each call has its own try, so a failure in one step still lets the later steps,
        // including release, run. Errors are only reported.
        if (this.camera != null) {
            try {
                this.camera.stopPreview();
            } catch (Exception e) {
                DateFormats.reportError();
            }
            try {
                this.camera.setPreviewCallback(null);
            } catch (Exception e) {
                DateFormats.reportError();
            }
            try {
                this.camera.lock();
            } catch (Exception e) {
                DateFormats.reportError();
            }
            try {
                this.camera.release();
            } catch (Exception e) {
                DateFormats.reportError();
            }
            // Nulling makes later calls do nothing and tells surfaceChanged that there is no
            // camera.
            this.camera = null;
        }
    }
}
