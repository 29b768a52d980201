package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasse LinkCreator
 *
 */
final class LinkCreator implements Parcelable.Creator<Link> {

  /**
   * Methode newArray
   *
   * @param paramInt des Typs int
   *
   * @return app.transit.Link[]
   */
  @Override
  public final Link[] newArray(int paramInt) {
    // Parcelable.Creator contract: returns an array of the requested size with every slot null.
    return new Link[paramInt];
  }

  /**
   * Methode createFromParcel
   *
   * @param paramParcel des Typs Parcel
   *
   * @return app.transit.Link
   */
  @Override
  public final Link createFromParcel(Parcel paramParcel) {
    // Android calls this to rebuild a Link from a parcel.
    return new Link(paramParcel);
  }
}
