/*
 * Reports whether any bit of flag is set in mask; for example, mask 6 with flag 2 gives true.
 */
package pl.fenrira.core.extensions;

public abstract class BitmaskUtils {
    public static final boolean hasFlag(final int mask, final int flag) {
        return (mask & flag) != 0;
    }
}
