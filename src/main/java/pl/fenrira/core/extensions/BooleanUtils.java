/*
 * Converts a boolean to an int, with true giving 1 and false giving 0.
 */
package pl.fenrira.core.extensions;

public abstract class BooleanUtils {
    public static final int toInt(final boolean value) {
        return value ? 1 : 0;
    }
}
