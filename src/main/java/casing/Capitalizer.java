/*
 * Converts to title case the first character of each word in a string, where words are split by
 * the given delimiters or, when the array is null, by whitespace.
 */
package casing;

import app.text.StringUtils;

public abstract class Capitalizer {

	public static String capitalize(String str) {
		// A null char array selects whitespace splitting, so "hello world" becomes "Hello World".
		return capitalize(str, null);
	}

	public static String capitalize(String str, char... delimiters) {
		int delimLen = delimiters == null ? -1 : delimiters.length;
		// An empty delimiter array returns the input unchanged, which differs from passing null.
		if (StringUtils.isEmpty(str) || delimLen == 0)
			return str;

		char[] buffer = str.toCharArray();
		boolean capitalizeNext = true;

		for (int i = 0; i < buffer.length; i++) {
			char ch = buffer[i];
			if (isDelimiter(ch, delimiters)) {
				capitalizeNext = true;
				continue;
			}
			if (capitalizeNext) {
				// Only the first character of a word changes and later letters keep their case, so
				// "hELLO" becomes "HELLO".
				buffer[i] = Character.toTitleCase(ch);
				capitalizeNext = false;
			}
		}
		return new String(buffer);
	}

	// A null delimiter array means any whitespace separates words.
	private static boolean isDelimiter(char ch, char[] delimiters) {
		if (delimiters == null)
			return Character.isWhitespace(ch);
		for (char delimiter : delimiters) {
			if (ch == delimiter)
				return true;
		}
		return false;
	}
}
