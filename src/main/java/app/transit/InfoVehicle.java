/*
 * A vehicle item with fixed provider code 1 that wraps an optional RentalStation and falls back to
 * the EuropcarVehicle names list. getStation maps a missing station to RentalStation.NULL_STATION.
 * equals adds a station comparison on top of the superclass check, and the station is parcelled
 * after the superclass data.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class InfoVehicle extends AbstractVehicleItem {

    public static final Parcelable.Creator<InfoVehicle> CREATOR = new InfoVehicleCreator();

    @Override
    public final RentalStation getStation() {
        final RentalStation result = info;
        return result == null ? RentalStation.NULL_STATION : result;
    }

    @Override
    public final int getSortOrder() {
        return 8;
    }

    @Override
    public final int getVehicleType() {
        return 4;
    }

    @Override
    public final int getProviderCode() {
        return 1;
    }

    @Override
    protected final List<String> getFallbackProviderNames() {
        return EuropcarVehicle.EUROPCAR_NAMES;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (super.equals(o)) {
            final InfoVehicle other = (InfoVehicle) o;
            // Compares through getStation, so a missing station counts as RentalStation.NULL_STATION.
            return this.getStation().equals(other.getStation());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hc = super.hashCode();
        // Hashes the raw field rather than getStation, so a null station contributes 0.
        hc = hc * 31 + (this.info == null ? 0 : this.info.hashCode());
        return hc;
    }

    public InfoVehicle() {
    }

    public InfoVehicle(Parcel in) {
        super(in);
        // Read after super(in) to mirror writeToParcel, which writes the station last.
        this.info = in.readParcelable(RentalStation.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(info, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private RentalStation info;

}
