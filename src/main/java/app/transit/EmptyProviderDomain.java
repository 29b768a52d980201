/*
 * Variant of ProviderDomain whose isPresent always reports false, marking an absent domain.
 */
package app.transit;

final class EmptyProviderDomain extends ProviderDomain {
    EmptyProviderDomain() {
        super();
    }

    public final boolean isPresent() {
        return false;
    }
}
