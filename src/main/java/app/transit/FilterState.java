/*
 * Holds per-key Boolean flags for route filters and decides which keys count as enabled. The known
 * keys and the rule for each come from a static table built once from TransportRegistry routes. A
 * single route gets a ConstantResult with TRUE; several routes get a DefaultResult each.
 * setMapState replaces all flags and notifies listeners, while setEnabled and disableAll change
 * flags without notifying. Flags go through a Parcel as a count followed by key and 0/1 pairs.
 */
package app.transit;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class FilterState implements Parcelable
{
  private final static String TAG = FilterState.class.getSimpleName();
  private final static Map<String, ResultFunction> filterTypes;
  
  private Collection<FilterStateListener> listeners = 
      new java.util.HashSet<FilterStateListener>(); 
  private final ArrayMap<String, Boolean> states;
  
  static {
    ArrayList<ResultFunction> funcs = new ArrayList<ResultFunction>();
    
    TransportRegistry reg = TransportRegistry.getInstance();
    List<ErrorGroup> routes = reg.getRoutes();
    if (routes.size() == 1) {
      ErrorGroup r = routes.get(0);
      funcs.add(new ConstantResult(r, Boolean.TRUE));
    }
    else {
      for (ErrorGroup route : routes)
        funcs.add(new DefaultResult(route));
    }

    HashMap<String, ResultFunction> m = new HashMap<String, ResultFunction>(funcs.size());
    // Entries are keyed by each function's key; if two share a key, the later one wins.
    for (ResultFunction f : funcs)
      m.put(f.key, f);
    filterTypes = Collections.unmodifiableMap(m);
  }
  
  public FilterState () {
    this.states = new ArrayMap<String, Boolean>();
  }

  public FilterState (FilterState src) 
  {
    this.states = new ArrayMap<String, Boolean>(src.states);
  }
  
  public FilterState (SimpleArrayMap<String, Boolean> states) {
    this.states = new ArrayMap<String, Boolean>(states);
  }
  
  public FilterState (Parcel src) {
    this.states = new ArrayMap<String, Boolean>();
    final int size = src.readInt();
    // Reads the layout writeToParcel writes: the count, then each key string followed by a 0 or 1
    // int.
    this.states.ensureCapacity(size);
    for (int i = 0; i < size; ++i) {
      String key = src.readString();
      boolean isSet = src.readInt() != 0;
      this.states.put(key, isSet);
    }
  }
  
  
  public final FilterState disableAll() {
    for (ResultFunction rf : filterTypes.values())
      this.states.put(rf.key, Boolean.FALSE);
    return this;
  }
  
  
  public final boolean isEnabled (String key) {
    ResultFunction rf = filterTypes.get(key);
    if (rf == null)
      return false;

    ArrayMap<String, Boolean> preds = this.states;
    // The stored flag is null for a key never set, and the function decides what that means. Any
    // non-null result other than FALSE counts as enabled; a key missing from the table is never
    // enabled.
    Object result = rf.apply(preds.get(key));
    return (result != null && !Boolean.FALSE.equals(result));
  }

  public final void setEnabled (String key, boolean enabled) 
  {
    this.states.put(key, enabled);
  }
  
  public final boolean addListener (FilterStateListener l) {
    return listeners.add(l);
  }

  public final boolean removeListener (FilterStateListener l) {
    return listeners.remove(l);
  }
  
  /**
   * Only this method notifies listeners; the other setters change flags silently.
   */
  public final void setMapState(FilterState src) {
    this.states.clear();
    this.states.putAll((SimpleArrayMap<String, Boolean>) src.states);
    for (FilterStateListener l : listeners) {
      if (l != null)
        l.onFilterChanged(this);
    }
  }

  public final ArrayMap<String, Boolean> copyStates() {
    return new ArrayMap<String, Boolean>(this.states);
  }
  
  public final Collection<String> getEnabledKeys() {
    Collection<String> c = new HashSet<String>();
    for (ResultFunction rf : filterTypes.values()) {
      // A key needs both its function's own isEnabled and a positive isEnabled(key) result.
      if (rf.isEnabled() && isEnabled(rf.key))
        c.add(rf.key);
    }
    return c;
  }

  @Override
  public String toString () {
    return TAG + '{' + this.states + '}';
  }
  
  public static final Parcelable.Creator<FilterState> CREATOR = new FilterStateCreator();
  
  @Override 
  public void writeToParcel (Parcel dest, int flags) 
  {
    ArrayMap<String, Boolean> preds = this.states;
    final int size = preds.size();
    dest.writeInt(size);
    for (int i = 0; i < size; ++i) {
      String key = preds.keyAt(i);
      // A null flag is written as 0, so it reads back as FALSE.
      boolean isSet = Boolean.TRUE.equals(preds.valueAt(i));
      dest.writeString(key);
      dest.writeInt(isSet ? 1: 0);
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }
}
