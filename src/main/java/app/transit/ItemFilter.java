/*
 * Receives a selected item index and answers with a boolean.
 */
package app.transit;

public interface ItemFilter {
  boolean onSelected(int index);
}
