/*
 * Opens the default camera on the UI thread after CameraStartTask's delay. It picks a preview size
 * for the view's current size, binds the preview to the view's SurfaceView and starts it. The
 * results go into the camera view's shared fields, which onLayout and CameraSurfaceCallback read
 * later. Any failure is reported and swallowed, and a layout is requested in every case so the
 * child is placed with whatever previewSize is set.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.hardware.Camera;

import app.transit.DateFormats;

final class CameraOpenTask implements Runnable {
    
    private CameraStartTask starter;
    
    CameraOpenTask(final CameraStartTask starter) {
        this.starter = starter;
    }
    
    @Override
    public final void run() {
        try {
            /* Kamera öffnen */
            this.starter.view.camera = Camera.open();
            
            // Ermittle gueltige Preview-Größen
            android.hardware.Camera.Parameters p;
            p = this.starter.view.camera.getParameters();
            this.starter.view.supportedPreviewSizes = p.getSupportedPreviewSizes();
            // If the view has not been laid out yet, 0 by 0 triggers the NaN case in
            // getOptimalPreviewSize, and the smallest height is chosen.
            this.starter.view.previewSize = AugmentedRealityCameraView.getOptimalPreviewSize(
                this.starter.view.supportedPreviewSizes,
                this.starter.view.getWidth(),
                this.starter.view.getHeight());
            
            // With no size chosen, the camera keeps its default preview size.
            if (this.starter.view.previewSize != null) {
                p.setPreviewSize(
                    this.starter.view.previewSize.width,
                    this.starter.view.previewSize.height);
            }
            
            this.starter.view.camera.setParameters(p);
            // This needs the surface that the callback reported as created. If the surface was
            // destroyed during the delay the call throws, and the error is reported.
            this.starter.view.camera.setPreviewDisplay(this.starter.view.surfaceView.getHolder());
            
            // Preview-Ansicht starten
            this.starter.view.camera.startPreview();
            
        } catch (final Throwable t) {
            DateFormats.reportError();
        }
        this.starter.view.requestLayout();
    }
}
