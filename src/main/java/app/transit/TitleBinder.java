/*
 * Binds one BaseSection into a title row; TitleViewHolder implements it.
 */
package app.transit;

interface TitleBinder {
  void bind(BaseSection item);
}
