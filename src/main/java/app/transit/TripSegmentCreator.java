/*
 * Rebuilds TripSegment objects from a Parcel through TripSegment(Parcel) and allocates typed
 * arrays for the Parcelable mechanism.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasse TripSegmentCreator
 */
final class TripSegmentCreator implements Parcelable.Creator<TripSegment> {

  @Override
  public final TripSegment[] newArray(int paramInt) {
    return new TripSegment[paramInt];
  }

  @Override
  public final TripSegment createFromParcel(Parcel paramParcel) {
    return new TripSegment(paramParcel);
  }
}
