/*
 * Holds two string constants taken from ConfigStrings and a line order that is null; the private
 * constructor keeps the class from being instantiated.
 */
package app.transit;

/**
 * Credentials sent with API requests and the configured line order.
 */
public final class ClientConfig {
	/** Signs request bodies: the service API secret. */
	public static final String signingKey = ConfigStrings.encodedValueTwo;
	/** Sent as the application key header: the service API key. */
	public static final String applicationKey = ConfigStrings.encodedValueOne;
	/** No line order is configured, so routes keep their insertion order. */
	public static final String[] lineOrder = null;

	private ClientConfig() {
	}
}
