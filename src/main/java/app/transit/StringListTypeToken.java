package app.transit;

import java.util.List;

/**
 * Type token for the search provider list.
 */
final class StringListTypeToken extends GenericTypeHolder<List<String>> {
	/**
	 * Stored but never read in this class.
	 */
	private AppSettings owner;

	StringListTypeToken(AppSettings appSettings) {
		owner = appSettings;
	}
}
