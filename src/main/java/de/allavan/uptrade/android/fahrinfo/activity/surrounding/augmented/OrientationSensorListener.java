/*
 * Handles both sensors the activity registers. Orientation-sensor events only copy two values into
 * the static pitch and roll. Rotation-vector events fill the shared rotationMatrix through the
 * reflective getRotationMatrixFromVector, and remap it when the display is rotated 90 or 270
 * degrees. They then derive azimuth as a whole number of degrees from 0 to 359, with flipped set
 * when the device points steeply. The renderer draws from rotationMatrix, so the remapping here
 * changes what is rendered.
 */
package de.allavan.uptrade.android.fahrinfo.activity.surrounding.augmented;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

final class OrientationSensorListener implements SensorEventListener {
    
    private AugmentedRealityActivity activity;
    
    OrientationSensorListener(final AugmentedRealityActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onSensorChanged(final SensorEvent event) {
        final int type = event.sensor.getType();
        if (type == Sensor.TYPE_ORIENTATION) {            
            AugmentedRealityActivity.pitch = event.values[2];
            AugmentedRealityActivity.roll = event.values[1];
            
        } else if (type == AugmentedRealityActivity.rotationVectorSensorType) {
            final int screenRotation;
            try {
                // The receiver argument is ignored for this static method. The matrix is written
                // in place, and if the reflection lookup failed, the resulting exception ends the
                // event at the catch below.
                AugmentedRealityActivity.getRotationMatrixMethod.invoke(
                    SensorManager.class,
                    AugmentedRealityActivity.rotationMatrix,
                    event.values);
                
                // Bildschirm orientieren
                screenRotation = (Integer) AugmentedRealityActivity.getRotationMethod.invoke(
                    this.activity.display);
            } catch (final Exception e) {
                // Sensor technisch nicht nutzbar
                return;
            }
            
            // In landscape, the display's axes are swapped: the device's Y becomes X and the
            // device's -X becomes Y.
            if (screenRotation == Surface.ROTATION_90 ||
                screenRotation == Surface.ROTATION_270) {
            
                // Koordinatensystem für Querformat
                SensorManager.remapCoordinateSystem(
                    AugmentedRealityActivity.rotationMatrix,
                    SensorManager.AXIS_Y,
                    SensorManager.AXIS_MINUS_X,
                    AugmentedRealityActivity.rotationMatrix);
            }
            
            // getOrientation returns radians: [0] is azimuth, [1] pitch and [2] roll. The
            // remappedMatrix prepared next is read only in the steep case.
            this.activity.orientation = SensorManager.getOrientation(
                AugmentedRealityActivity.rotationMatrix,
                this.activity.orientation);
            
            // Umgerechnete Matrix für steile Blickwinkel
            SensorManager.remapCoordinateSystem(
                AugmentedRealityActivity.rotationMatrix,
                SensorManager.AXIS_Y,
                SensorManager.AXIS_MINUS_X,
                this.activity.remappedMatrix);
            
            this.activity.orientation = SensorManager.getOrientation(
                AugmentedRealityActivity.rotationMatrix,
                this.activity.orientation);
            
            // Daten extrahieren
            AugmentedRealityActivity.azimuth = (int) (this.activity.orientation[0] * 57.0f);
            // Multiplying by 57 gives roughly degrees, truncated toward zero. Example: 0.8 rad
            // becomes 45, which is not steep, while 0.81 rad becomes 46, which is.
            final int pitch = (int) (this.activity.orientation[1] * 57.0f);
            final int roll = (int) (this.activity.orientation[2] * 57.0f);
            
            AugmentedRealityActivity.flipped = false;
            if (Math.abs(pitch) > 45) {
                // "nach unten blickend" behandeln (Kompensiere aktuellen azimuth)
                this.activity.orientation = SensorManager.getOrientation(
                    this.activity.remappedMatrix,
                    this.activity.orientation);
                
                // When steep, azimuth comes from the remapped matrix instead, and flipped marks
                // that case for the inversion test.
                AugmentedRealityActivity.azimuth = (int) (this.activity.orientation[0] * 57.0f);
                AugmentedRealityActivity.flipped = true;
            }
            
            // Invertieren
            if ( !AugmentedRealityActivity.flipped && roll < 0 ||
                (AugmentedRealityActivity.flipped && pitch > 45 && pitch < 90)) {
                
                // Because && binds tighter than ||, this branch covers an unflipped device with
                // negative roll, or a flipped one with pitch between 45 and 90. Example: raw
                // azimuth 30 with negative roll gives 420.
                AugmentedRealityActivity.azimuth = 360 - AugmentedRealityActivity.azimuth + 90;
            } else {
                // Korrektur um 360 Grad, da Uhrzeigersinn
                
                AugmentedRealityActivity.azimuth = 360 - AugmentedRealityActivity.azimuth + 270;
            }
            // The raw azimuth lies between about -179 and 179, so both branches give 271 to 809,
            // and the remainder is 0 to 359. Example: raw 30 on the else branch gives 600, which
            // becomes 240; on the other branch, 420 becomes 60.
            AugmentedRealityActivity.azimuth = AugmentedRealityActivity.azimuth % 360;
        }
    }
    
    @Override
    public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {}
}
