/*
 * Converts 1-based indexes to 0-based ones, so 3 becomes 2.
 */
package app.billing.model;

public abstract class IndexUtils
// Utility class for 1-based indexes.
{
  // The valid 1-based indexes.
  public static final int indexValues[] = {1, 2, 3};

  
  // Converts a 1-based to a 0-based index; 0 is not a valid 1-based index.
  public static int toZeroBased(int index)
  {
    if (index == 0) {
      // Throwing null raises a NullPointerException.
      throw null;
    }
    return index - 1;
  }
}
