package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Die Antwort einer Auskunft.
 */
public final class SearchResponse implements Parcelable {

  /**
   * Parcelable-Creator.
   */
  public static final Parcelable.Creator<app.transit.SearchResponse> CREATOR = new app.transit.SearchResponseCreator();
  private String responseId;
  /**
   * Der in der Verbindungssuche angegebene Punkt.
   */
  private AbstractPoint point;

  private Datetime desiredDatetime;
  /**
   * Die Ergebnisse.
   */
  private List<TripSegment> stationEvents;
  /**
   * Die verifizierten Punkte.
   */
  private List<AbstractPoint> verifiedPoints;
  private Adjustments adjustments;
  /**
   * Nahegelegene Punkte.
   */
  private List<AbstractPoint> nearbyPoints;
  /**
   * Erzeugt eine neue leere Instanz dieser Klasse.
   */
  public SearchResponse() {
    // A fresh Datetime serves as the desired time until setDesiredDatetime replaces it.
    this(new Datetime());
  }

  /**
   * Erzeugt eine neue Instanz dieser Klasse.
   *
   */
  private SearchResponse(Datetime paramDatetime) {
    super();
    this.responseId = null;
    this.point = null;

    this.desiredDatetime = paramDatetime;

    // Adjustments and all three lists start non-null, so clearResults and getVerifiedPoints work
    // on a new instance.
    this.adjustments = new Adjustments();

    this.stationEvents = new ArrayList<>();
    this.verifiedPoints = new ArrayList<>();
    this.nearbyPoints = new ArrayList<>();
  }

  /**
   * Setzt den vom Nutzer angegebenen Punkt.
   */
  public final void setPoint(AbstractPoint paramPlace3) {
    this.point = paramPlace3;
  }


  /**
   * Methode setAdjustments
   *
   * @param paramAdjustments des Typs Adjustments
   */
  public final void setAdjustments(Adjustments paramAdjustments) {
    this.adjustments = paramAdjustments;
  }

  /**
   * Gibt die vom Nutzer verwendete Stelle zurück.
   */
  public final AbstractPoint getPoint() {
    // A missing point becomes AbstractPoint.EMPTY, so callers need no null check.
    return this.point != null ? this.point : AbstractPoint.EMPTY;
  }

  /**
   * Gibt die gewünschte Uhrzeit der Verbindungssuche zurück.
   *
   * @return Die gewünschte Uhrzeit.
   */
  public final Datetime getDesiredDatetime() {
    return this.desiredDatetime;
  }

  /**
   * Gibt die eigentlichen Ergebnisse zurück.
   */
  public final List<TripSegment> getStationEvents() {
    // The stored list goes through ListUtil.wrap before it is returned.
    return ListUtil.wrap(this.stationEvents);
  }

  /**
   * Methode getVerifiedPoints
   *
   * @return java.util.List<app.transit.AbstractPoint>
   */
  public final List<AbstractPoint> getVerifiedPoints() {
    // Returns the stored list itself, so caller changes affect this response.
    return this.verifiedPoints;
  }

  /**
   * Setzt die gewünschte Uhrzeit der Verbindungssuche.
   *
   * @param paramDatetime Eine Zeit.
   */
  public final void setDesiredDatetime(Datetime paramDatetime) {
    this.desiredDatetime = paramDatetime;
  }

  /**
   * Leert die Ergebnislisten dieser Instanz.
   */
  public final void clearResults() {
    // Clears in place. Any list obtained earlier from getVerifiedPoints is emptied as well.
    this.stationEvents.clear();
    this.verifiedPoints.clear();
    this.nearbyPoints.clear();
  }

  /**
   * Gibt die Anpassungen dieser Instanz zurück.
   */
  public final Adjustments getAdjustments() {
    // adjustments can be null after setAdjustments(null) or unparceling. A fresh instance is
    // created on first access and kept.
    if (this.adjustments == null) {
      this.adjustments = new Adjustments();
    }
    return this.adjustments;
  }


  /**
   * Erzeugt und füllt eine neue Instanz dieser Klasse.
   */
  public SearchResponse(Parcel paramParcel){
    super();

    // The read order is id, point, desired time, adjustments, results, verified points, nearby
    // points, exactly as writeToParcel writes them.
    this.responseId = paramParcel.readString();

    this.point = paramParcel.readParcelable(AbstractPoint.class.getClassLoader());

    this.desiredDatetime = paramParcel.readParcelable(Datetime.class.getClassLoader());

    this.adjustments = paramParcel.readParcelable(Adjustments.class.getClassLoader());

    this.stationEvents = ParcelUtils.readParcelableList(paramParcel,TripSegment.class.getClassLoader());

    this.verifiedPoints = ParcelUtils.readParcelableList(paramParcel,AbstractPoint.class.getClassLoader());

    this.nearbyPoints = ParcelUtils.readParcelableList(paramParcel,AbstractPoint.class.getClassLoader());
  }
  /**
   * Methode writeToParcel
   *
   * @param paramParcel des Typs Parcel
   * @param paramInt    des Typs int
   */
  public final void writeToParcel(Parcel paramParcel, int paramInt) {
    // Must stay in the same order as the parcel constructor reads.
    paramParcel.writeString(this.responseId);

    paramParcel.writeParcelable(this.point, paramInt);

    paramParcel.writeParcelable(this.desiredDatetime, paramInt);

    paramParcel.writeParcelable(this.adjustments, paramInt);

    ParcelUtils.writeParcelableCollection(paramParcel, this.stationEvents, paramInt);

    ParcelUtils.writeParcelableCollection(paramParcel, this.verifiedPoints, paramInt);

    ParcelUtils.writeParcelableCollection(paramParcel, this.nearbyPoints, paramInt);
  }

  /**
   * Methode isStationSelected
   *
   * @return boolean
   */
  public final boolean isStationSelected() {
    // Only a Station counts, and only if it has a non-empty id, a name or coordinates; a typed
    // name is resolved by the server. Other AbstractPoint types never count as selected.
    if ((this.point instanceof Station)) {
      Station station = (Station) this.point;
      if (station.getId().length() > 0) {
        return true;
      }
      if (!station.isEmpty()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Methode describeContents
   *
   * @return int
   */
  public final int describeContents() {
    return 0;
  }
}
