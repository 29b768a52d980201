/*
 * Wraps an optional string map whose lookups can first lower-case the key using German locale
 * rules. lowerKeysOf builds such a map from mixed values by keeping only the String entries under
 * lower-cased keys. lookupOrSelf returns the key unchanged when nothing matches, so an unmapped
 * input passes straight through.
 */
package app.transit;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CaseMap
{
  private static final String TAG = CaseMap.class.getSimpleName();

  /**
   * EMPTY has no map, so lookup on it always returns null and lookupOrSelf returns the key itself.
   */
  public static final CaseMap EMPTY = new CaseMap(null, false);

  private final HashMap<String,String> values;
  private final boolean ignoreCase;


  public CaseMap(HashMap<String,String> values, boolean ignoreCase)
  {
    this.values     = values;
    this.ignoreCase = ignoreCase;
  }


  public static HashMap<String,String> lowerKeysOf(HashMap<String,Object> values)
  {
    HashMap<String,String> result = new HashMap<String,String>(values.size());
    for (Map.Entry<String,Object> value : values.entrySet())
    {
      Object data = value.getValue();
      // Values of any other type are dropped, so the result can be smaller than the input map.
      if (data instanceof String)
        result.put(value.getKey().toLowerCase(Locale.GERMAN), (String) data);
    }
    return result;
  }


  public final String lookup(String key)
  {
    if (values == null)
      return null;

    // Lower-casing here only finds entries whose stored keys are lower-case too, as lowerKeysOf
    // produces them.
    if (ignoreCase)
      key = key.toLowerCase(Locale.GERMAN);
    return values.get(key);
  }

  public final String lookupOrSelf(String key)
  {
    String value = lookup(key);
    return value == null ? key : value;
  }
}
