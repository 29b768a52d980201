package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasse RouteOptionsCreator
 */
final class RouteOptionsCreator implements Parcelable.Creator<app.transit.RouteOptions> {

  /**
   * Methode newArray
   *
   * @param paramInt des Typs int
   *
   * @return app.transit.RouteOptions[]
   */
    @Override
  public final app.transit.RouteOptions[] newArray(int paramInt) {
    // Returns an array of the requested size with every slot null.
    return new app.transit.RouteOptions[paramInt];
  }

  /**
   * Methode createFromParcel
   *
   * @param paramParcel des Typs Parcel
   *
   * @return app.transit.RouteOptions
   */
    @Override
  public final app.transit.RouteOptions createFromParcel(Parcel paramParcel) {
    // Android calls this to rebuild RouteOptions from the two-flag int written by writeToParcel.
    return new app.transit.RouteOptions(paramParcel);
  }
}
