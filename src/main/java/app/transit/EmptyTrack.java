/*
 * A Track that reports itself as not present, used as Track.EMPTY.
 */
package app.transit;

final class EmptyTrack extends Track {

    @Override
    public final boolean isPresent() {
        return false;
    }
}
