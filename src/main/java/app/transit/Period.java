/*
 * A parcelable pair of begin and end ints plus an int array of annotation indices, with
 * Period.EMPTY as the shared absent instance. writeToParcel writes begin, end and then the array,
 * and the Parcel constructor must read them in that same order.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

public class Period implements Parcelable, Presence {

    /**
     * A shared zero-length array for callers that need an empty Period[].
     */
    public static final Period[] EMPTY_ARRAY = new Period[0];

    public static final Period EMPTY = new EmptyPeriod();

    public static final Parcelable.Creator<Period> CREATOR = new PeriodCreator();

    public final int getBegin() {
        return begin;
    }

    public final int getEnd() {
        return end;
    }

    public final int[] getAnnotationIndices() {
        final int[] refs = this.annotationIndices;
        // A null array becomes a new empty array on each call. A non-null array is returned as
        // stored, without copying.
        return refs == null ? new int[0] : refs;
    }

    public Period() {
    }

    public Period(Parcel in) {
        this.begin = in.readInt();
        this.end = in.readInt();
        // createIntArray gives null when writeIntArray was given null, and getAnnotationIndices
        // then covers that case.
        this.annotationIndices = in.createIntArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(begin);
        dest.writeInt(end);
        dest.writeIntArray(annotationIndices);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean isPresent() {
        return true;
    }

    private int begin;
    private int end;
    private int[] annotationIndices;

}
