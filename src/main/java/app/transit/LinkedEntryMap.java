/*
 * Keeps key-value entries in a doubly linked list of MapNode objects in insertion order, updating
 * first, last and a size counter together on every append and removal. Keys are found by a linear
 * equals scan, so lookups and removals take time proportional to size. Each iterator handed out is
 * registered in a weak map, and removeKey tells every registered one about a node before unlinking
 * it, so iteration can continue across removals.
 */
package app.transit;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Linked map whose registered iterators are told about removed entries, so that it can
 * be changed while being iterated. New entries are always appended at the end.
 * 
 * @param <K> Type of stored keys.
 * @param <V> Type of stored values.
 */
public class LinkedEntryMap<K, V> implements Iterable<Map.Entry<K, V>> {

    MapNode<K, V> first;

    private MapNode<K, V> last;

    /**
     * Weak keys let iterators the caller has dropped be garbage-collected without an unregister
     * call; the Boolean values are never read.
     */
    private WeakHashMap<NodeRemovalListener<K, V>, Boolean> iterators = new WeakHashMap<NodeRemovalListener<K, V>, Boolean>();

    private int size = 0;

    /**
     * Scans from first and returns the first node whose key equals the argument, or null when none
     * matches; a node holding a null key would throw NullPointerException here.
     */
    protected MapNode<K, V> findNode(K key) {
        MapNode<K, V> t = first;
        for(; t != null && !t.key.equals(key); t = t.next)
            ;
        return t;
    }

    /**
     * Returns the existing value without replacing it; only when the key is absent is the pair
     * appended, and then null is returned, so a stored null value looks the same as a new insert.
     */
    public V getOrPut(K key, V f) {
        MapNode<K, V> t = findNode(key);
        if(t != null) return t.value;
        pushNode(key, f);
        return null;
    }

    /**
     * Appends without looking for an existing key, so callers must check first, as getOrPut does,
     * or a duplicate key is added.
     */
    protected final MapNode<K, V> pushNode(K k, V v) {
        MapNode<K, V> node = new MapNode<K, V>(k, v);
        ++size;
        // On an empty list the new node becomes both first and last.
        if(last == null) {
            first = node;
            last = first;
            return node;
        }

        last.next = node;
        node.previous = last;
        last = node;
        return node;
    }

    public V removeKey(K f) {
        MapNode<K, V> toRemove = findNode(f);
        if(toRemove == null) {
            return null;
        }
        --size;
        // Listeners are told before unlinking, while the removed node still holds its next and
        // previous links.
        if(!iterators.isEmpty()) {
            for(NodeRemovalListener<K, V> iter : iterators.keySet()) {
                iter.onNodeRemoved(toRemove);
            }
        }

        // A node with no previous link was first and one with no next link was last, so that end
        // moves to the neighbour.
        if(toRemove.previous != null) {
            toRemove.previous.next = toRemove.next;
        } else {
            first = toRemove.next;
        }

        if(toRemove.next != null) {
            toRemove.next.previous = toRemove.previous;
        } else {
            last = toRemove.previous;
        }

        // Clears the removed node's links so it no longer reaches into the list.
        toRemove.next = null;
        toRemove.previous = null;
        return toRemove.value;
    }

    public final int size() {
        return size;
    }

    @Override
    public Iterator<Map.Entry<K, V>> iterator() {
        // The iterator receives the current ends of the list.
        AscendingNodeIterator<K, V> iterator = new AscendingNodeIterator<K, V>(first, last);
        iterators.put(iterator, false);
        return iterator;
    }

    public final Iterator<Map.Entry<K, V>> descendingIterator() {
        DescendingNodeIterator<K, V> iterator = new DescendingNodeIterator<K, V>(last, first);
        iterators.put(iterator, false);
        return iterator;
    }

    public final LiveNodeIterator liveIterator() {
        LiveNodeIterator iterator = new LiveNodeIterator(this);
        iterators.put(iterator, false);
        return iterator;
    }

    public final Map.Entry<K, V> firstEntry() {
        return first;
    }

    public final Map.Entry<K, V> lastEntry() {
        return last;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj == this) {
            return true;
        }
        if(!(obj instanceof LinkedEntryMap)) {
            return false;
        }
        LinkedEntryMap map = (LinkedEntryMap) obj;
        // Equal maps need the same size and pairwise equal entries in the same order, so the same
        // pairs in a different order are unequal.
        if(size() != map.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> iterator1 = iterator();
        Iterator iterator2 = map.iterator();
        while(iterator1.hasNext() && iterator2.hasNext()) {
            Map.Entry next1 = iterator1.next();
            Object next2 = iterator2.next();
            if((next1 == null && next2 != null) || (next1 != null && !next1.equals(next2))) {
                return false;
            }
        }
        return !iterator1.hasNext() && !iterator2.hasNext();
    }

    @Override
    public int hashCode() {
        // Sums the entry hashes, so maps that are equal, having matching entries, get equal
        // hashes; int overflow simply wraps.
        int hashCode = 0;
        for(Map.Entry<K, V> entry : this) {
            hashCode += entry.hashCode();
        }
        return hashCode;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for(Iterator<Map.Entry<K, V>> iterator = iterator(); iterator.hasNext();) {
            sb.append(iterator.next().toString());
            if(iterator.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }

}
