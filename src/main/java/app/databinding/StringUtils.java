/*
 * Builds a string by repeating an input a given number of times, rejecting negative counts and
 * results too long for an int length.
 */
package app.databinding;

public abstract class StringUtils {

  public static String repeat(String str, final int count) {
    if (count < 0) {
      throw new IllegalArgumentException("count is negative: " + count);
    }

    final int inputLength = str.length();

    if (count == 0 || inputLength == 0) {
      return "";
    }

    if (count == 1) {
      return str;
    }

    final int outputLength = inputLength * count;
    // Dividing instead of multiplying keeps the check itself from overflowing: length 3 with count
    // 1,000,000,000 gives 3 > 2, so it throws.
    if (str.length() > Integer.MAX_VALUE / count) {
      throw new OutOfMemoryError("Repeating "
        + str.length()
        + " bytes String "
        + count
        + " times will produce a String exceeding maximum size.");
    }
    final StringBuilder builder = new StringBuilder(outputLength);

    for (int i = 0; i < count; i++) {
      builder.append(str);
    }

    return builder.toString();
  }

}
