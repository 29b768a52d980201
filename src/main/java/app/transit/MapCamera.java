package app.transit;

/**
 * Plain mutable holder with no validation. Zoom and detail level start at 0 and the bounds are null
 * until set.
 */
public final class MapCamera {

   private float zoom;
   private int detailLevel;
   private GeoBounds bounds;

   public final void setZoom(float zoom) {
      this.zoom = zoom;
   }

   public final float getZoom() {
      return this.zoom;
   }

   public final int getDetailLevel() {
      return this.detailLevel;
   }

   public final void setDetailLevel(int detailLevel) {
      this.detailLevel = detailLevel;
   }

   public final GeoBounds getBounds() {
      return this.bounds;
   }

   public final void setBounds(GeoBounds bounds) {
      this.bounds = bounds;
   }

}
