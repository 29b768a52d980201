package app.transit;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Type token for the search provider list.
 */
final class StringListTypeToken extends TypeToken<List<String>> {
	/**
	 * Stored but never read in this class.
	 */
	private AppSettings owner;

	StringListTypeToken(AppSettings appSettings) {
		owner = appSettings;
	}
}
