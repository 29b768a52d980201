package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Klasse Optionen für die Berechnung.
 */
public final class RouteOptions implements Parcelable {

  public static final  Parcelable.Creator<app.transit.RouteOptions> CREATOR = new RouteOptionsCreator();
  private boolean ticketList = true;
  private boolean needIntermediateEvents = true;
  private ProviderDomain [] domains;

  /**
   * Erzeugt eine neue Instanz dieser Klasse.
   */
  public RouteOptions() {
    super();
    this.ticketList = true;
  }

  /**
   * Methode RouteOptions
   *
   * @param paramParcel des Typs Parcel
   */
  public RouteOptions(Parcel paramParcel) {
    super();
    int i = paramParcel.readInt();
    // Both flags share one int: bit 0x1 is ticketList and bit 0x2 is needIntermediateEvents. For
    // example, 3 sets both and 2 sets only needIntermediateEvents.
    this.ticketList = ((i & 0x1) != 0);
    this.needIntermediateEvents = ((i & 0x2) != 0);
  }

  /**
   * Methode setDomains
   *
   * @param paramArrayOfProviderDomain des Typs ProviderDomain[]
   */
  public final void setDomains(app.transit.ProviderDomain[] paramArrayOfProviderDomain) {
    this.domains = paramArrayOfProviderDomain;
  }

  /**
   * Methode writeToParcel
   *
   * @param paramParcel des Typs Parcel
   * @param paramInt    des Typs int
   */
  public final void writeToParcel(Parcel paramParcel, int paramInt) {
    // Must keep the bit layout the parcel constructor reads. Only the two flags are written, so
    // domains is null on the rebuilt copy.
    int i = this.ticketList?1:0;
    if (this.needIntermediateEvents) {
      i |= 2;
    }
    paramParcel.writeInt(i);
  }

  /**
   * Methode describeContents
   *
   * @return int
   */
  @Override
  public final int describeContents() {
    return 0;
  }
}
