/*
 * Adds a list of involved transit lines to the data kept by BaseSection and can be flattened into
 * an Android Parcel; its getKind value is 1.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DisruptionLeg extends BaseSection {

    @Override
    public final List<TransitLine> getInvolvedLines() {
        return ListUtil.nonNull(this.involvedLines);
    }

    private List<TransitLine> involvedLines;

    public DisruptionLeg() {
    }

    public DisruptionLeg(Parcel parcel) {
        // The superclass reads its fields first, so the lines list must come after them in the
        // parcel, in the same order writeToParcel writes it.
        super(parcel);
        involvedLines = ParcelUtils.readParcelableList(parcel, TransitLine.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        ParcelUtils.writeParcelableCollection(dest, involvedLines, flags);
    }

    public static final Parcelable.Creator<DisruptionLeg> CREATOR = new DisruptionLegCreator();

    @Override
    public int getKind() {
        return 1;
    }
}
