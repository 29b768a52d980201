/*
 * ErrorInfo variant that reports itself absent; ErrorInfo.NONE is an instance of it.
 */
package app.transit;

final class NullErrorInfo
extends ErrorInfo {

    /** Returns false. */
    @Override
    public final boolean isPresent() {
        return false;
    }
}
