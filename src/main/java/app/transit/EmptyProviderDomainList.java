/*
 * Absent placeholder for ProviderDomainList that backs ProviderDomainList.EMPTY; isPresent reports
 * false.
 */
package app.transit;

final class EmptyProviderDomainList extends ProviderDomainList {
    EmptyProviderDomainList() {
        super();
    }

    public final boolean isPresent() {
        return false;
    }
}
