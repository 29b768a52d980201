/*
 * SearchBox variant with no corners set, whose isPresent reports false.
 */
package app.transit;

final class EmptySearchBox extends SearchBox {
    EmptySearchBox() {
        super();
    }

    public final boolean isPresent() {
        return false;
    }
}
