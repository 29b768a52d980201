/*
 * Wraps a mutable map of named adjustment values that moves between Android components through a
 * Parcel and is stored in SharedPreferences as Gson JSON. Callers add, read and remove entries by
 * name, and isDeparting reads the DESIRED_DATETIME_IS entry. Saving writes a copy, so the caller's
 * map keeps its own direction value.
 */
package app.transit;

import android.content.SharedPreferences;
import android.os.Parcelable;

import com.google.gson.JsonParseException;

import java.util.HashMap;

public class Adjustments implements Parcelable {
	public static final Parcelable.Creator<Adjustments> CREATOR = new AdjustmentsCreator();

	private HashMap<String, Object> adjustments;

	public Adjustments() {
		this(new HashMap<String, Object>());
	}

	/**
	 * Shallow copy: the new map holds the same keys and value objects, so adding or removing
	 * entries in the copy leaves the original map untouched.
	 */
	private Adjustments(Adjustments other) {
		HashMap<String, Object> adjustmentsData = new HashMap<String, Object>();
		adjustmentsData.putAll(other.adjustments);
		this.adjustments = adjustmentsData;
	}

	/**
	 * Keeps the given map itself rather than a copy, so later changes the caller makes to that map
	 * show through here.
	 */
	public Adjustments(HashMap<String, Object> adjustments) {
		this.adjustments = adjustments;
	}
	
	public final HashMap<String, Object> getAdjustments() {
		return adjustments;
	}

	public final boolean hasAdjustments() {
		return adjustments!=null && adjustments.size()>0;
	}

	/**
	 * Update entry or insert new one.
	 */
	public final void putAdjustment(String name, Object value) {
		if(adjustments != null) {
			adjustments.put(name, value);
		}
	}
	
	public final Object getAdjustment(String name) {
		return adjustments != null ? adjustments.get(name) : null;
	}

	public static final String DESIRED_DATETIME_IS = "desiredDatetimeIs";
	public final boolean isDeparting() {
		// A missing entry, or any value other than the string "arriving", counts as departing.
		final boolean arriving = "arriving".equals(adjustments.get(DESIRED_DATETIME_IS));
		return !arriving;		
	}
	
	@Override
	public int hashCode() {
		int result = 19;
		result = 31*result+(adjustments == null ? 0 : adjustments.hashCode());
		return result;
	}

	public final void removeAdjustment(String name) {
		if(adjustments != null) {
			adjustments.remove(name);
		}		
	}
	
	@Override
	public String toString() {
		return String.valueOf(adjustments);
	}

	/**
	 * Reads the map written by writeToParcel and resolves value classes with this class's loader.
	 */
	public Adjustments(android.os.Parcel parcel) {
		this.adjustments = parcel.readHashMap(this.getClass().getClassLoader());
	}

	@Override
	public void writeToParcel(android.os.Parcel out, int flags) {
		out.writeMap(this.adjustments);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Stores a copy of the adjustments as JSON, always marked as departing; removes the key for null input.
	 */
	public static void saveToPreferences(SharedPreferences.Editor prefs, String key, Adjustments input) {
		if(input != null) {
			// Works on a copy so that forcing "departing" does not change the caller's
			// adjustments.
			final Adjustments data = new Adjustments(input);
			data.putAdjustment(DESIRED_DATETIME_IS, "departing");
			final String json = JsonRegistry.getGson().toJson(data);
			prefs.putString(key, json);
		} else {
			prefs.remove(key);
		}
	}

	public static Adjustments loadFromPreferences(SharedPreferences prefs, String key) {
		// A missing key yields null here and falls through to empty adjustments.
		final String value = prefs.getString(key, null);
		if(value != null) {
			try {
				return JsonRegistry.getGson().fromJson(value, Adjustments.class);
			} catch (JsonParseException ex) {
				// unreadable stored value: fall back to empty adjustments
			}
		}
		return new Adjustments();
	}
}
