package text;

/** Static methods for working with characters. */
abstract class CharUtils extends DigitChars {

  /**
   * Returns the decimal value of {@code c}.
   *
   * @throws IllegalArgumentException if {@code c} is not a decimal digit.
   */
  public static int decimalDigitValue(char c) {
    // A negative result means c is not a digit in base 10.
    int decimalValue = DigitChars.digitOf(c, 10);
    if (decimalValue >= 0) {
      return decimalValue;
    }
    throw new IllegalArgumentException("Char " + c + " is not a decimal digit");
  }

  /**
   * Returns true if chars match based on {@code ignoreCase} parameter.<br>
   * Note that if ignore case is set to false than {@code a} does not match {@code A}
   */
  public static final boolean charsMatch(char c1, char c2, boolean ignoreCase) {
    if (c1 == c2) {
      return true;
    }
    if (!ignoreCase) {
      return false;
    }
    // Upper case is compared first, then the lower case of those upper-case forms, so characters
    // whose case maps differ one way can still match.
    char upperCaseChar1 = Character.toUpperCase(c1);
    char upperCaseChar2 = Character.toUpperCase(c2);
    if (upperCaseChar1 == upperCaseChar2) {
      return true;
    }
    char lowerCaseChar1 = Character.toLowerCase(upperCaseChar1);
    char lowerCaseChar2 = Character.toLowerCase(upperCaseChar2);
    return lowerCaseChar1 == lowerCaseChar2;
  }
}
