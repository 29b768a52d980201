/*
 * Walks LinkEntry nodes in reverse: the iterator's next step follows each node's previous link,
 * and its previous step follows the node's next link.
 */
package app.transit;

final class DescendingLinks<K, V> extends LinkIterator<K, V> {
  DescendingLinks(LinkEntry<K, V> first, LinkEntry<K, V> last) { super(first, last); }

  @Override
  final LinkEntry<K, V> previousOf(LinkEntry<K, V> node) { return node.next; }

  @Override
  final LinkEntry<K, V> nextOf(LinkEntry<K, V> node) { return node.previous; }
}
