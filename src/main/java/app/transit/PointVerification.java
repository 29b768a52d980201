package app.transit;

/**
 * The pointVerification part of the service envelope. The app sends and reads none of its
 * content.
 */
public class PointVerification {
}
