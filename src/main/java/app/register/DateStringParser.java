/*
 * Parses a string into a DateValue, given the previous value; may throw ParseException.
 */
package app.register;

import java.text.ParseException;

public interface DateStringParser {
    DateValue parse(DateValue prevValue, String string) throws ParseException;
}
