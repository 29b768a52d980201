/*
 * Unchecked exception thrown when no StarterHost is found for a fragment.
 */
package app.transit;

public final class StarterException extends RuntimeException {
  public StarterException() {
  }

  public StarterException(String message) {
    super(message);
  }
}
