package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ein Abschnitt einer Verbindung.
 */
public class TripSegment implements Parcelable  {

  public static Parcelable.Creator<app.transit.TripSegment> CREATOR = new TripSegmentCreator();
  /**
   * Das Ereignis des Fahrzeugs.
   */
  private ScheduledStop vehicleEvent;
  /**
   * Vom Nutzer in der Verbindungssuche angegeben.
   */
  private AbstractPoint requestPoint;
  private PublicTransitRoute route;
  /**
   * Wahr, wenn die Verbindung ausfällt.
   */
  private boolean cancelled;

  /**
   * Erzeugt eine neue, leere Instanz dieser Klasse.
   */
  public TripSegment() {
    super();
  }

  /**
   * Gibt das Ereignis des Fahrzeugs zurück.
   *
   * @return Das Ereignis oder {@code TripStop.EMPTY}.
   */
  public final ScheduledStop getVehicleEvent() {
    // A missing vehicle event becomes TripStop.EMPTY, so callers need no null check.
    return this.vehicleEvent != null ? this.vehicleEvent : TripStop.EMPTY;
  }

  /**
   * Gibt die Nutzer-Anforderung des Punkts zurück.
   *
   * @return Vom Nutzer in der Verbindungssuche angegeben.
   */
  public final AbstractPoint getRequestPoint() {
    return this.requestPoint;
  }

  /**
   * Setzt den vom Nutzer angegebenen Punkt.
   *
   * @param paramPlace3 Eine Nutzer-Anforderung des Punktes.
   */
  public final void setRequestPoint(AbstractPoint paramPlace3) {
    this.requestPoint = paramPlace3;
  }

  /**
   * Methode getRoute
   *
   * @return app.transit.Leg
   */
  public final app.transit.Leg getRoute() {
    // A missing route becomes Leg.EMPTY. A stored PublicTransitRoute is returned as a plain Leg.
    if (this.route != null)
      return (app.transit.Leg) this.route;
    return app.transit.Leg.EMPTY;
  }


  /**
   * Methode isCancelled
   *
   * @return boolean
   */
  public final boolean isCancelled() {
    return this.cancelled;
  }

  /**
   * Methode equals
   *
   * @param o des Typs Object
   *
   * @return boolean
   */
  public boolean equals(Object o) {
    if (o == this)
      return true;
    if (o == null)
      return false;
    if (getClass() != o.getClass())
      return false;
    app.transit.TripSegment segment = (app.transit.TripSegment) o;
    if (!Equality.equal(this.vehicleEvent, segment.vehicleEvent))
      return false;
    if (!Equality.equal(this.route, segment.route))
      return false;
    if (!Equality.equal(this.requestPoint, segment.requestPoint))
      return false;
    // cancelled takes part in equals but not in hashCode. That still keeps equal objects on equal
    // hashes.
    return this.cancelled == segment.cancelled;
  }

  /**
   * Methode hashCode
   *
   * @return int
   */
  public int hashCode() {
    int i = this.vehicleEvent == null ? 0 : this.vehicleEvent.hashCode();
    // With every field null the hash is (0 + 31) * 31 = 961, then 961 * 31 = 29791.
    i = (i + 0x1F) * 31 + (route == null ? 0 : route.hashCode());
    i = i * 31 + (this.requestPoint != null ? this.requestPoint.hashCode() : 0);
    return i;
  }

  /**
   * Erzeugt und füllt eine neue Instanz dieser Klasse aus dem gegebenen Parcel.
   *
   * @param in Ein Parcel.
   */
  public TripSegment(Parcel in) {
    super();
    // The read order is vehicleEvent, route, requestPoint. cancelled is not in the parcel, so a
    // rebuilt segment has it false.
    this.vehicleEvent = in.readParcelable(TripStop.class.getClassLoader());
    this.route = in.readParcelable(PublicTransitRoute.class.getClassLoader());
    this.requestPoint = in.readParcelable(AbstractPoint.class.getClassLoader());
  }

  /**
   * Methode writeToParcel
   *
   * @param paramParcel des Typs Parcel
   * @param paramInt    des Typs int
   */
  public void writeToParcel(Parcel paramParcel, int paramInt) {
    // Must stay in the same order as the parcel constructor reads.
    paramParcel.writeParcelable(this.vehicleEvent, paramInt);
    paramParcel.writeParcelable(this.route, paramInt);
    paramParcel.writeParcelable(this.requestPoint, paramInt);
  }

  /**
   * Methode describeContents
   *
   * @return int
   */
  public int describeContents() {
    return 0;
  }
}
