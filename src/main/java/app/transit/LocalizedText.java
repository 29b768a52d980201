/*
 * Stores translations as a flat array of alternating language code and text, for example {"en",
 * "Stop", "de", "Halt"}. getText picks the device language, then English, then German, and
 * otherwise returns an empty string.
 */
package app.transit;

import android.os.Parcelable;

import java.util.Locale;

public class LocalizedText implements Parcelable, Presence {
	public static final LocalizedText EMPTY = new EmptyLocalizedText();
	public static final Parcelable.Creator<LocalizedText> CREATOR =
		new LocalizedTextCreator();

	private String[] mPairs;

	LocalizedText() {
		this(new String[0]);
	}

	public LocalizedText(String[] pairs) {
		// Odd lengths are rejected because every key needs a following text.
		if(pairs.length % 2!=0) { throw new IllegalArgumentException("Length is not a multiple of 2"); }
		mPairs = pairs;
	}
	
	private String getPairValue(String key) {
		String[] pairs = mPairs;
		for(int i=0; i<pairs.length; i+=2) {
			if(key.equals(pairs[i])) {
				return pairs[i+1];
			}
		}
		return null;
	}
	
	@Override
	public String toString() {
		return getText();
	}
	
	public final String getText() {
		final String lang = Locale.getDefault().getLanguage();
		// Example: with device language "fr" and the pairs above, no "fr" key is found, so "Stop"
		// is returned for "en".
		return getFirstMatch(new String[] {lang, "en", "de"});
	}

	private String getFirstMatch(final String[] langs) {
		for(int idx=0; idx<langs.length; ++idx) {
			final String lang = langs[idx];
			final String value = getPairValue(lang);
			if(value != null) { return value; }
		}
		return "";
	}

	public LocalizedText(android.os.Parcel parcel) {
		// No even-length check is made here; the array is taken as writeToParcel wrote it.
		mPairs = parcel.createStringArray();
	}

	@Override
	public void writeToParcel(android.os.Parcel out, int flags) {
		out.writeStringArray(mPairs);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override public boolean isPresent() { return true; } 
}
