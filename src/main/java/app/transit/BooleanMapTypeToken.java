package app.transit;

import androidx.collection.ArrayMap;
import com.google.gson.reflect.TypeToken;

/**
 * Type token for the surrounding options map.
 */
final class BooleanMapTypeToken extends TypeToken<ArrayMap<String, Boolean>> {
	/**
	 * Stored but never read in this class.
	 */
	private AppSettings owner;

	BooleanMapTypeToken(AppSettings appSettings) {
		owner = appSettings;
	}
}
