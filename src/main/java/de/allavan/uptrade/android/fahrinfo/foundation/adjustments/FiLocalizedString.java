package de.allavan.uptrade.android.fahrinfo.foundation.adjustments;

import android.os.Parcel;
import android.os.Parcelable;

import eos.FiLocalizedStringCreator;
import eos.Validatable;

import java.util.Locale;

/**
 * A String wrapper, that picks a locale dependent string from language and text pairs.
 */
public class FiLocalizedString implements Parcelable, Validatable {
	/**
	 * Alternating language code and text: each even index holds a language, the next odd index
	 * holds its text.
	 */
	private String[] mPairs;

	FiLocalizedString() {
		this(new String[0]);
	}

	/**
	 * Create a localized string.
	 * @param pairs  a new FiLocalizedString's pairs member. The length must be a multiple of 2, or
	 *               an {@link IllegalArgumentException} is thrown.
	 */
	public FiLocalizedString(final String[] pairs) {
		// An odd length would leave the last language without text, and getLocalizedString would
		// then read past the end of the array.
		if(pairs.length % 2 != 0) {
			throw new IllegalArgumentException("Length is not a multiple of 2");
		}
		mPairs = pairs;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	@Override
	public String toString() {
		return getLocalizedString();
	}

	/**
	 * Converts the "opaque" {@code pairs} member to a simple localized String, falling back to
	 * English, then German, then an empty string.
	 */
	public final String getLocalizedString() {
		String text = null;
		final String[] locales = {
		   Locale.getDefault().getLanguage(), "en", "de" };
		// Tries the device language, then "en", then "de". The first language that has a match
		// wins, and within one language the first matching pair wins.
		for(String locale : locales) {
			if(text != null) {
				break;
			}

			for(int i = 0; i < mPairs.length; i+=2) {
				if(locale.equals(mPairs[i])) {
					text = mPairs[i+1];
					break;
				}
			}
		}

		if(text != null) {
			return text;
		}
		return "";
	}

	public FiLocalizedString(Parcel source) {
		mPairs = source.createStringArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeStringArray(mPairs);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<FiLocalizedString> CREATOR = new FiLocalizedStringCreator();
	/**
	 * Has no pairs, so it always yields "", reports itself invalid and writes nothing to a parcel.
	 */
	public static final FiLocalizedString EMPTY = new FiLocalizedString() {
		@Override
		public boolean isValid() {
			return false;
		}
	
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// nothing
		}
	};

}
