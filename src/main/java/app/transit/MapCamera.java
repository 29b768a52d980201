package app.transit;

/**
 * Plain mutable holder with no validation. Zoom and rotation start at 0 and the center is null
 * until set.
 */
public final class MapCamera {

   private float zoom;
   private int rotation;
   private GeoBounds center;

   public final void setZoom(float zoom) {
      this.zoom = zoom;
   }

   public final float getZoom() {
      return this.zoom;
   }

   public final int getRotation() {
      return this.rotation;
   }

   public final void setRotation(int orientation) {
      this.rotation = orientation;
   }

   public final GeoBounds getCenter() {
      return this.center;
   }

   public final void setCenter(GeoBounds center) {
      this.center = center;
   }

}
