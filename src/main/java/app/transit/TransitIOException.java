/*
 * An IOException subtype that carries only a message.
 */
package app.transit;

import java.io.IOException;

public final class TransitIOException extends IOException {
	public TransitIOException(String message) {
		super(message);
	}
}
