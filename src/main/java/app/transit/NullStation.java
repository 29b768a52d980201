/*
 * RentalStation variant that reports itself absent and can be created only inside this package.
 */
package app.transit;

final class NullStation
extends RentalStation {

    /** Returns false. */
    @Override
    public final boolean isPresent() {
        return false;
    }


    NullStation() {
    }

}
