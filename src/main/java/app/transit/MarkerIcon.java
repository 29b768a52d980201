/*
 * Holds a rendered drawable, the id of its source and the line name, plus type bits in which
 * FLAG_LINENUM marks an icon that shows the line name and FLAG_ALT a shortened text. Equality and
 * hashing use the id and the type, and add the line name only when FLAG_LINENUM is set, so icons
 * from the same file for different lines compare equal unless they display the line. The drawable
 * takes no part in equality.
 */
package app.transit;

import android.graphics.drawable.Drawable;

public final class MarkerIcon
{
  public static final int FLAG_LINENUM = 0x1;
  public static final int FLAG_ALT     = 0x4;

  private static final MarkerIcon EMPTY = new MarkerIcon(null, null, null, 0);

  private final Drawable drawable;
  private final String   id;
  private final String   line;
  private final int      type;


  MarkerIcon(Drawable drawable, String id, String line, int type)
  {
    this.drawable = drawable;
    this.id       = id;
    this.line     = line;
    this.type     = type;
  }


  public final Drawable getDrawable()
  {
    return drawable;
  }

  public final boolean hasLine()
  {
    return (type & FLAG_LINENUM) == FLAG_LINENUM;
  }

  public final boolean hasAltText()
  {
    return (type & FLAG_ALT) == FLAG_ALT;
  }

  public final boolean isPlain()
  {
    // Type 0 is the placeholder type used by EMPTY and by IconRenderer's empty icon.
    return type == 0;
  }


  @Override
  public final String toString()
  {
    return getClass().getSimpleName() +
      "{type=" + Integer.toString(type) + " id=" + id + " line=" + line +
      (drawable != null ? " (has drawable)" : "") + "}";
  }

  @Override
  public final int hashCode()
  {
    int hash = 31 + (id == null ? 0 : id.hashCode());
    hash     = 31 * hash + type;
    // Line name only has influence on the hash if it will influence the equality.
    if (type == FLAG_LINENUM)
      hash = 31 * hash + (line == null ? 0 : line.hashCode());
    // Leaving the line out of the hash for other types stays consistent with equals, because
    // equals only adds a line comparison on top of id and type.
    return hash;
  }

  @Override
  public final boolean equals(Object other)
  {
    if (other == this) return true;
    if (other == null) return false;
    if (getClass() != other.getClass()) return false;
    MarkerIcon m = (MarkerIcon) other;

    if (!Equality.equal(id, m.id)) return false;
    if (type != m.type) return false;
    if ((type & FLAG_LINENUM) == FLAG_LINENUM) return Equality.equal(line, m.line);
    return true;
  }
}
