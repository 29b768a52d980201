/*
 * Static stream helpers; the class cannot be instantiated.
 */
package app.transit;

import java.io.Closeable;
import java.io.IOException;

public final class IoUtils {

    private IoUtils() {
    }

    /**
     * Closes the stream if there is one, ignoring errors.
     */
    public static void close(Closeable stream) {
        if (stream != null) {
            try {
                // Only IOException from close is dropped; runtime exceptions still propagate.
                stream.close();
            } catch (IOException ignore) {
            }
        }
    }
}
