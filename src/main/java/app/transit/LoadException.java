/*
 * Checked exception for load failures that can carry an optional cause.
 */
package app.transit;

@SuppressWarnings("serial")
public final class LoadException extends Exception
{
  public LoadException()
  {
  }

  public LoadException(Throwable cause)
  {
    super(cause);
  }
}
