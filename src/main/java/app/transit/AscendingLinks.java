/*
 * Walks LinkEntry nodes forward: the iterator's next step follows each node's next link, and its
 * previous step follows the node's previous link.
 */
package app.transit;

final class AscendingLinks<K, V> extends LinkIterator<K, V> {
  AscendingLinks(LinkEntry<K, V> first, LinkEntry<K, V> last) { super(first, last); }

  @Override
  final LinkEntry<K, V> nextOf(LinkEntry<K, V> node) { return node.next; }

  @Override
  final LinkEntry<K, V> previousOf(LinkEntry<K, V> node) { return node.previous; }
}
