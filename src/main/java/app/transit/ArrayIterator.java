/*
 * Walks an array front to back with an index cursor and refuses removal.
 */
package app.transit;

import java.util.Iterator;

public final class ArrayIterator<T> implements Iterator<T> {

    private T[] items;

    private int index;

    public ArrayIterator(T[] array) {
        this.items = array;
        this.index = 0;
    }

    @Override
    public final boolean hasNext() {
        return this.index < this.items.length;
    }

    @Override
    public final T next() {
        // Returns the element at the cursor and then advances it; past the end the array access
        // throws ArrayIndexOutOfBoundsException, because nothing here checks hasNext first.
        return this.items[this.index++];
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Remove is not allowed on this Iterator");
    }

}
