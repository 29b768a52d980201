/*
 * Holds an error's code and messages; only the public message has a getter, and toString joins it
 * with the internal message.
 */
package app.transit;

public final class ErrorDetail {

    private int code;
    private String message;
    private String technicalMessage;
    private String publicMessage;

    public final String getPublicMessage() {
        return publicMessage;
    }

    @Override
    public final String toString() {
        return publicMessage + " -+- " + message;
    }
}
