package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Klasse Ticket enthält die Informationen über eine Fahrkarte.
 * <p/>
 *
 */
public class Ticket implements Parcelable {

  public static final Parcelable.Creator<Ticket> CREATOR = new TicketCreator();

  /**
   * ID einer Fahrkarte.
   */
  private String ticketId;
  /**
   * Der Fahrpreis.
   */
  private BigDecimal fare;
  /**
   * MobileFare
   */
  private BigDecimal mobileFare;
  /**
   * Währungsanzeige.
   */
  private String currency;
  private String tariffLevel;
  private String comfortLevel;
  /**
   * Der Name.
   */
  private String name;
  /**
   * Ob die Fahrkarte gekauft werden kann.
   */
  private boolean purchasable ;

  /**
   * Ein Zeitstempel.
   */
  private long time;
  /**
   * Tarifstufe.
   */
  private String tariffLevelDescription;

  /**
   * Startstation einer Karte.
   */
  private AbstractPoint stationPoint;
  /**
   * Zielstation einer Karte.
   */
  private AbstractPoint destPoint;
  /**
   * Startstation Punkt einer Karte.
   */
  private String startStationPoint;

  /**
   * Produktcode.
   */
  private String productCode;
  private List<String> tariffZones;
  private RelationData relationData;
  private boolean mBackgroudCalculationsDone = false;

  /**
   * Erzeugt eine neue Karte.
   */
  public Ticket() {
    // A new ticket is not purchasable and has an empty tariff zone list.
    this.purchasable = false;
    this.mBackgroudCalculationsDone = false;
    this.tariffZones = new ArrayList<>();
  }

  /**
   * Erzeugt und fuellt eine neue Instanz dieser Klasse aus dem gegebenen Parcel.
   *
   * @param paramParcel Ein Parcel.
   */
  public Ticket(Parcel paramParcel) {
    super();
    this.purchasable = false;
    this.mBackgroudCalculationsDone = false;
    ParcelUtils.checkNotEmpty(paramParcel);
    // The read order must mirror writeToParcel field by field, from name to productCode.
    // destPoint, startStationPoint and relationData are not in the parcel and stay null.
    this.name = paramParcel.readString();
    this.ticketId = paramParcel.readString();
    // Both amounts travel as Serializable. A null amount comes back null.
    this.fare = (BigDecimal)paramParcel.readSerializable();
    this.mobileFare = (BigDecimal)paramParcel.readSerializable();
    this.currency = paramParcel.readString();
    this.tariffLevel = paramParcel.readString();
    this.comfortLevel = paramParcel.readString();
    this.stationPoint = paramParcel.readParcelable(AbstractPoint.class.getClassLoader());
    this.tariffZones = paramParcel.createStringArrayList();
    this.time = paramParcel.readLong();
    this.tariffLevelDescription = paramParcel.readString();
    // Booleans are stored as ints 1 or 0. Any non-zero value reads as true.
    this.purchasable = (paramParcel.readInt() != 0);
    this.mBackgroudCalculationsDone = (paramParcel.readInt() != 0);
    this.productCode = paramParcel.readString();
  }

  /**
   * Gibt den Namen einer Karte zurück.
   *
   * @return Den Namen.
   */
  public final String getName() {
    return this.name;
  }

  public final BigDecimal getFare() {
    return this.fare;
  }

  public final BigDecimal getMobileFare() {
    return this.mobileFare;
  }

  /**
   * The mobile fare is optional. Check this before using getMobileFare.
   */
  public final boolean hasMobileFare() {
    return this.mobileFare != null;
  }

  public final String getTariffLevelDescription() {
    // Gives an empty string instead of null.
    return this.tariffLevelDescription != null ? this.tariffLevelDescription : "";
  }

  public final boolean isPurchasable() {
    return this.purchasable;
  }

  public static String formatCurrency(BigDecimal paramBigDecimal) {
    // Always formats in the German locale whatever the device setting, so 12.5 becomes "12,50 €".
    // A null amount makes format throw IllegalArgumentException.
    return NumberFormat.getCurrencyInstance(Locale.GERMANY).format(paramBigDecimal);
  }

  /**
   * Methode writeToParcel
   *
   * @param paramParcel des Typs Parcel
   * @param paramInt    des Typs int
   */
  public void writeToParcel(Parcel paramParcel, int paramInt) {
    paramParcel.writeString(this.name);
    paramParcel.writeString(this.ticketId);
    paramParcel.writeSerializable(this.fare);
    paramParcel.writeSerializable(this.mobileFare);
    paramParcel.writeString(this.currency);
    paramParcel.writeString(this.tariffLevel);
    paramParcel.writeString(this.comfortLevel);
    paramParcel.writeParcelable(this.stationPoint,paramInt);
    paramParcel.writeStringList(this.tariffZones);
    paramParcel.writeLong(this.time);
    paramParcel.writeString(this.tariffLevelDescription);
    // Must stay in the same order as the parcel constructor reads.
    paramParcel.writeInt(this.purchasable ? 1:0);
    paramParcel.writeInt(this.mBackgroudCalculationsDone?1:0);
    paramParcel.writeString(this.productCode);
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
