/*
 * Placeholder behind SearchRequest.EMPTY that has no fields set; isPresent reports false.
 */
package app.transit;

final class EmptySearchRequest extends SearchRequest {
    EmptySearchRequest() {
        super();
    }

    public final boolean isPresent() {
        return false;
    }
}
