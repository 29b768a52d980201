/*
 * Orders strings by their position in a given list; strings missing from the list sort after all
 * listed ones and compare equal to each other. With order [S1, S3], "S1" sorts before "S3", and
 * "S3" before "X".
 */
package app.transit;

import java.util.Comparator;
import java.util.List;

public class OrderComparator implements Comparator
{
  private static final String TAG = OrderComparator.class.getSimpleName();

  private final List<String> order;


  public OrderComparator(List<String> order)
  {
    this.order = order;
  }


  @Override
  public int compare(Object lhs, Object rhs)
  {
    String line1 = ((String) lhs);
    String line2 = ((String) rhs);

    // Each comparison runs two linear searches, so its cost grows with the length of the order
    // list.
    int d1 = order.indexOf(line1);
    int d2 = order.indexOf(line2);

    if (d1 == -1)      // line1 not found
    {
      if (d2 == -1)
        return 0;
      else
        return 1;
    }
    else               // line1 ok
    {
      if (d2 == -1)
        return -1;
      else
        return d1 - d2;
    }
  }

}
