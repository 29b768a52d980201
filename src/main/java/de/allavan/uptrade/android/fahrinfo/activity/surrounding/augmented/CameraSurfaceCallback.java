/*
 * Ties the camera to the life of the preview surface. Creation starts the delayed open, a size
 * change restarts the preview at a size fitted to the new surface, and destruction releases the
 * camera.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.hardware.Camera;
import android.view.SurfaceHolder;

final class CameraSurfaceCallback implements SurfaceHolder.Callback {
    
    private AugmentedRealityCameraView view;
    
    CameraSurfaceCallback(final AugmentedRealityCameraView view) {
        this.view = view;
    }
    
    @Override
    public final void surfaceCreated (final SurfaceHolder holder) {
        // A separate thread keeps the two-second wait in CameraStartTask off the UI thread.
        new Thread(new CameraStartTask(this.view)).start();
    }
    
    @Override
    public final void surfaceChanged(final SurfaceHolder holder, final int format, final int w, final int h) {
        // Changes that arrive before the delayed open finishes find no camera and are ignored;
        // CameraOpenTask then picks its own size.
        if (this.view.camera == null) {
            return;
        }
        
        try {
            // The camera does not accept a new preview size while previewing, so the preview is
            // stopped first.
            this.view.camera.stopPreview();
        } catch (final Exception e) { /* Preview kann bereits angehalten sein */ }
        
        try {
            final Camera.Parameters parameters = this.view.camera.getParameters();
            
            // Fitted to the surface's new size rather than the view's.
            this.view.previewSize = AugmentedRealityCameraView.getOptimalPreviewSize(this.view.supportedPreviewSizes, w, h);
            if (this.view.previewSize != null) {
                parameters.setPreviewSize(
                    this.view.previewSize.width,
                    this.view.previewSize.height);
            }
            
            this.view.camera.setParameters(parameters);
            this.view.camera.startPreview();
            this.view.requestLayout();
        } catch (final Exception e) { /* Auf technische Probleme nicht reagieren */ }
    }
    
    @Override
    public final void surfaceDestroyed(final SurfaceHolder holder) {
        // After release, a later surfaceCreated opens a new camera.
        this.view.releaseCamera();
    }
}
