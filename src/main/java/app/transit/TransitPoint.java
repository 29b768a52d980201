/*
 * Abstract parcelable point with a kind, a category and a provider code, where subclasses supply
 * kind, category and tags. Equality requires the exact same class and matching kind, category and
 * provider code. Only the provider code is written to a parcel. kindToClass maps kind codes 1 to 5
 * to vehicle subclasses and returns null for any other code.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class TransitPoint implements Parcelable, Presence
{
  public static final TransitPoint NONE = new NonePoint();

  /**
   * getKind runs in this field initializer before any subclass constructor body, so
   * implementations must return a value that does not depend on subclass fields.
   */
  private final int type           = getKind();
  private int      providerCode;

  public TransitPoint()
  {
  }

  public TransitPoint(Parcel in)
  {
    providerCode = in.readInt();
  }


  public abstract int getKind();

  public abstract int getCategory();

  public abstract List<String> getTags();

  public final int getProviderCode()
  {
    return providerCode;
  }

  public final ErrorDefinition getProvider()
  {
    // The provider is looked up by this point's category and provider code.
    return TransportRegistry.getInstance().findLine(getCategory(), providerCode);
  }


  // Object

  @Override
  public boolean equals(Object o)
  {
    if (o == this) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TransitPoint p = (TransitPoint)o;
    return type == p.type &&
      getCategory() == p.getCategory() &&
      providerCode == p.providerCode;
  }

  @Override
  public int hashCode()
  {
    int hash = 31 + type;
    hash = hash * 31 + getCategory();
    hash = hash * 31 + providerCode;
    return hash;
  }


  // Parcelable

  @Override
  public void writeToParcel(Parcel out, int flags)
  {
    // Only providerCode is written, which matches the Parcel constructor reading a single int.
    out.writeInt(providerCode);
  }

  public static Class<? extends TransitPoint> kindToClass(int kind)
  {
    switch (kind)
    {
    case 1: return CarSharingVehicle.class;
    case 2: return TaxiVehicle.class;
    case 3: return EuropcarVehicle.class;
    case 4: return StadtradVehicle.class;
    case 5: return CantamenVehicle.class;
    }
    return null;
  }
}
