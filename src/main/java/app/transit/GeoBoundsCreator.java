/*
 * Serves as GeoBounds.CREATOR, rebuilding instances through the protected Parcel constructor and
 * making GeoBounds arrays.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

final class GeoBoundsCreator implements Parcelable.Creator {
  public final Object[] newArray(int size) { return new GeoBounds[size]; }

  public final Object createFromParcel(Parcel parcel) { return new GeoBounds(parcel); }
}
