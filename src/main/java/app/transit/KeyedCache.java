/*
 * Keeps ba entries in a HashMap keyed by K, and overrides ax's lookup and removal to work on that
 * map. a(key, value) stores an entry only for an absent key and returns null. For a present key it
 * returns the existing entry's b and never replaces it.
 */
package app.transit;

import java.util.HashMap;
import java.util.Map;

public final class KeyedCache<K, V> extends ax<K, V> {

	@Override
	protected final ba<K, V> a(K key) {
		return entries.get(key);
	}

	@Override
	public final V a(K key, V value) {
		ba<K,V> entry;
		if ((entry = this.a(key)) != null)
			return entry.b;
		else {
			entries.put(key, this.b(key, value));
			return null;
		}
	}

	@Override
	public final V b(K key) {
		V result = super.b(key);
		entries.remove(key);
		return result;
	}

	public final boolean containsKey(K key) {
		return entries.containsKey(key);
	}

	public final Map.Entry<K, V> getEntry(K key) {
		if (containsKey(key))
			return entries.get(key).d ;
		else
			return null;
	}

	private HashMap<K, ba<K, V>> entries = new HashMap<K, ba<K, V>>();

}
