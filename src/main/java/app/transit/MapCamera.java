package app.transit;

/**
 * Plain mutable holder with no validation. Zoom and detail level start at 0 and the center is null
 * until set.
 */
public final class MapCamera {

   private float zoom;
   private int detailLevel;
   private GeoBounds center;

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

   public final GeoBounds getCenter() {
      return this.center;
   }

   public final void setCenter(GeoBounds center) {
      this.center = center;
   }

}
