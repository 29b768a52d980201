/*
 * Render-state key for line icons that compares and hashes its line through IconRenderer.sameKey
 * and hashKey. Lines with equal colors, name and vehicle type therefore count as the same key.
 */
package app.transit;

final class IconKey extends RenderState<MarkerIcon>
{
  TransitLine source;


  @Override
  public final RenderState<MarkerIcon> copy()
  {
    IconKey copy = new IconKey();
    // The copy shares the same line object instead of duplicating it.
    copy.source = source;
    return copy;
  }


  @Override
  public final boolean equals(Object o)
  {
    if (!(o instanceof IconKey)) return false;
    IconKey k = (IconKey) o;
    return IconRenderer.sameKey(source, k.source);
  }

  @Override
  public final int hashCode()
  {
    int hash = 31 + IconRenderer.hashKey(source);
    return hash;
  }
}
