package app.transit;

/**
 * Type token for the surrounding options map.
 */
final class BooleanMapTypeToken extends GenericTypeHolder<KeyValueMap<String, Boolean>> {
	/**
	 * Stored but never read in this class.
	 */
	private AppSettings owner;

	BooleanMapTypeToken(AppSettings appSettings) {
		owner = appSettings;
	}
}
