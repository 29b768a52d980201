/*
 * Writes and reads lists in a Parcel as a leading int count followed by the elements, with -1
 * standing for a null list. Each reader must consume exactly the layout its writer produced, in
 * the same order, or later reads go out of step.
 */
package app.transit;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

public final class ParcelUtils {
  public static void writeParcelableCollection(final Parcel out, final Collection<? extends Parcelable> collection, int flags) {
    if (collection == null) {
      // Readers treat any negative count as null.
      out.writeInt(-1);
      return;
    }
    final int size = collection.size();
    out.writeInt(size);
    for (Parcelable parcelable : collection) {
      // writeParcelable records each element's class, which readParcelable later uses with the
      // given loader to rebuild it.
      out.writeParcelable(parcelable, flags);
    }
  }

  public static <T extends Parcelable> ArrayList<T> readParcelableList(final Parcel in, final ClassLoader loader) {
    final int size = in.readInt();
    if (size < 0) {
      return null;
    }
    return readParcelablesInto(in, new ArrayList<T>(size), size, loader);
  }

  private static <T extends Parcelable, C extends Collection<? super T>> C readParcelablesInto(final Parcel in, final C dst, int size, final ClassLoader loader) {
    // Counts size down to zero, adding one element per step.
    for (; size > 0; --size) {
      final T parcelable = in.readParcelable(loader);
      dst.add(parcelable);
    }
    return dst;
  }

  /**
   * Expects a count followed by that many ints, and boxes them into the list.
   */
  public static ArrayList<Integer> readIntegerList(final Parcel in) {
    final int size = in.readInt();
    if (size < 0) {
      return null;
    }
    final ArrayList<Integer> list = new ArrayList<Integer>(size);
    for (int i = size; i > 0; --i) {
      final int x = in.readInt();
      list.add(x);
    }
    return list;
  }

  public static <T extends Parcelable> T[] readParcelableArray(final Parcel in, final Parcelable.Creator<T> creator, final ClassLoader loader) {
    // Copies into an array from creator.newArray, so the caller gets a T[] rather than a
    // Parcelable[]. An element that is not a T makes System.arraycopy throw ArrayStoreException.
    final Object[] obj = in.readParcelableArray(loader);
    if (obj == null) {
      return null;
    }
    final int length = obj.length;
    @SuppressWarnings("unchecked")
    final T[] result = creator.newArray(length);
    System.arraycopy(obj, 0, result, 0, length);
    return result;
  }

  public static void checkNotEmpty(Parcel in) {
    // Throws once no bytes remain, so callers can check before each read.
    if (in.dataAvail() <= 0) {
      throw new BadParcelableException("Reached end of Parcel");
    }
  }
}
