/*
 * Replaces HTML character references in a string with the characters they stand for, both named
 * ones from a fixed table and decimal or hex numeric ones. A static block turns the table into a
 * name-to-character map once, when the class loads. unescapeHtml scans for '&' and copies
 * untouched runs and replacements into a StringWriter that is created at the first replacement;
 * text with no replacement comes back as the same object.
 */
package pl.fenrira.core.utils;

import java.io.StringWriter;
import java.util.HashMap;

public abstract class HtmlStripper {

    /**
     * Keys are entity names without '&' and ';'. Lookup is case-sensitive, so names that differ
     * only in case are separate entries.
     */
    private static final HashMap<String, String> ENTITY_LOOKUP = new HashMap<>();

    /**
     * Each row is {character, name}, the reverse of the map's key and value order.
     */
    private static final String[][] ENTITIES = {
            {"\"", "quot"},
            {"&", "amp"},
            {"<", "lt"},
            {">", "gt"},
            {"\u00A0", "nbsp"},
            {"\u00A1", "iexcl"},
            {"\u00A2", "cent"},
            {"\u00A3", "pound"},
            {"\u00A4", "curren"},
            {"\u00A5", "yen"},
            {"\u00A6", "brvbar"},
            {"\u00A7", "sect"},
            {"\u00A8", "uml"},
            {"\u00A9", "copy"},
            {"\u00AA", "ordf"},
            {"\u00AB", "laquo"},
            {"\u00AC", "not"},
            {"\u00AD", "shy"},
            {"\u00AE", "reg"},
            {"\u00AF", "macr"},
            {"\u00B0", "deg"},
            {"\u00B1", "plusmn"},
            {"\u00B2", "sup2"},
            {"\u00B3", "sup3"},
            {"\u00B4", "acute"},
            {"\u00B5", "micro"},
            {"\u00B6", "para"},
            {"\u00B7", "middot"},
            {"\u00B8", "cedil"},
            {"\u00B9", "sup1"},
            {"\u00BA", "ordm"},
            {"\u00BB", "raquo"},
            {"\u00BC", "frac14"},
            {"\u00BD", "frac12"},
            {"\u00BE", "frac34"},
            {"\u00BF", "iquest"},
            {"\u00C0", "Agrave"},
            {"\u00C1", "Aacute"},
            {"\u00C2", "Acirc"},
            {"\u00C3", "Atilde"},
            {"\u00C4", "Auml"},
            {"\u00C5", "Aring"},
            {"\u00C6", "AElig"},
            {"\u00C7", "Ccedil"},
            {"\u00C8", "Egrave"},
            {"\u00C9", "Eacute"},
            {"\u00CA", "Ecirc"},
            {"\u00CB", "Euml"},
            {"\u00CC", "Igrave"},
            {"\u00CD", "Iacute"},
            {"\u00CE", "Icirc"},
            {"\u00CF", "Iuml"},
            {"\u00D0", "ETH"},
            {"\u00D1", "Ntilde"},
            {"\u00D2", "Ograve"},
            {"\u00D3", "Oacute"},
            {"\u00D4", "Ocirc"},
            {"\u00D5", "Otilde"},
            {"\u00D6", "Ouml"},
            {"\u00D7", "times"},
            {"\u00D8", "Oslash"},
            {"\u00D9", "Ugrave"},
            {"\u00DA", "Uacute"},
            {"\u00DB", "Ucirc"},
            {"\u00DC", "Uuml"},
            {"\u00DD", "Yacute"},
            {"\u00DE", "THORN"},
            {"\u00DF", "szlig"},
            {"\u00E0", "agrave"},
            {"\u00E1", "aacute"},
            {"\u00E2", "acirc"},
            {"\u00E3", "atilde"},
            {"\u00E4", "auml"},
            {"\u00E5", "aring"},
            {"\u00E6", "aelig"},
            {"\u00E7", "ccedil"},
            {"\u00E8", "egrave"},
            {"\u00E9", "eacute"},
            {"\u00EA", "ecirc"},
            {"\u00EB", "euml"},
            {"\u00EC", "igrave"},
            {"\u00ED", "iacute"},
            {"\u00EE", "icirc"},
            {"\u00EF", "iuml"},
            {"\u00F0", "eth"},
            {"\u00F1", "ntilde"},
            {"\u00F2", "ograve"},
            {"\u00F3", "oacute"},
            {"\u00F4", "ocirc"},
            {"\u00F5", "otilde"},
            {"\u00F6", "ouml"},
            {"\u00F7", "divide"},
            {"\u00F8", "oslash"},
            {"\u00F9", "ugrave"},
            {"\u00FA", "uacute"},
            {"\u00FB", "ucirc"},
            {"\u00FC", "uuml"},
            {"\u00FD", "yacute"},
            {"\u00FE", "thorn"},
            {"\u00FF", "yuml"},
    };

    static {
        final int length = ENTITIES.length;
        for (int i = 0; i < length; i++) {
            final String[] entry = ENTITIES[i];
            ENTITY_LOOKUP.put(entry[1].toString(), entry[0]);
        }
    }

    /**
     * Works left to right in one pass; replaced output is written to the writer and never read
     * back, so "&amp;lt;" yields "&lt;", not "<".
     */
    public static final String unescapeHtml(String text) {
        final int length = text.length();
        StringWriter writer = null;
        // index stays one past the character being tested: charAt(index - 1) is the candidate '&'
        // and index is the first name character. copyFrom marks where input not yet copied to the
        // writer begins.
        int index = 1;
        int copyFrom = 0;

        while (true) {
            if (index >= length || text.charAt(index - 1) == '&') {
                // End of input: append the tail after the last replacement. If nothing was
                // replaced, the input is returned as is; an empty string returns at once.
                if (index >= length) {
                    if (writer != null) {
                        writer.append(text.substring(copyFrom, length));
                        text = writer.toString();
                    }
                    return text;
                }

                // szukaj konca encji (';') w obrebie 7 znakow
                int end;
                // Stops at the first ';' or after seven characters, whichever comes first.
                for (end = index; end < length && end < index + 7 && text.charAt(end) != ';'; end++) {
                }

                // Only names of 2 to 6 characters qualify: "&lt;" and "&#9;" pass, "&#128512;"
                // does not. A one-letter name is never replaced.
                if (end != length && end >= index + 2 && end != index + 7) {
                    // A '#' name is numeric, as in "&#65;" (decimal) or "&#x41;" (hex), both
                    // giving 'A'.
                    if (text.charAt(index) == '#') {
                        final int numberStart = index + 1;
                        final char marker = text.charAt(numberStart);
                        int radix;
                        int digitsStart;
                        if (marker != 'x' && marker != 'X') {
                            radix = 10;
                            digitsStart = numberStart;
                        } else {
                            digitsStart = index + 2;
                            radix = 16;
                        }

                        try {
                            // Empty digits throw, so "&#x;" is left untouched. Hex can reach at
                            // most 0xFFFF within the six-character limit.
                            final int codePoint = Integer.parseInt(text.substring(digitsStart, end), radix);
                            if (writer == null) {
                                writer = new StringWriter(text.length());
                            }

                            // Step back onto the '&' so the copied run stops before the reference.
                            index--;
                            writer.append(text.substring(copyFrom, index));
                            // Only decimal can exceed 0xFFFF within six characters: "&#70000;"
                            // becomes a surrogate pair of two chars.
                            if (codePoint > 65535) {
                                final char[] chars = Character.toChars(codePoint);
                                writer.write(chars[0]);
                                writer.write(chars[1]);
                            } else {
                                writer.write(codePoint);
                            }
                        } catch (NumberFormatException e) {
                            // An unparsable number stays literal; moving index past '#' has the
                            // same effect as the increment at the loop end.
                            index = numberStart;
                            continue;
                        }

                        // Resume after the ';'. The next check tests the ';' itself, so adjacent
                        // references such as "&lt;&gt;" are both replaced.
                        copyFrom = end + 1;
                        index = copyFrom;
                        continue;
                    }

                    // Unknown names fall through to the increment below and stay literal in the
                    // output.
                    final CharSequence replacement = ENTITY_LOOKUP.get(text.substring(index, end));
                    if (replacement != null) {
                        if (writer == null) {
                            writer = new StringWriter(text.length());
                        }

                        index--;
                        writer.append(text.substring(copyFrom, index));
                        writer.append(replacement);
                        copyFrom = end + 1;
                        index = copyFrom;
                        continue;
                    }
                }
            }
            // No reference starts here, so move on one character.
            index++;
        }
    }

}
