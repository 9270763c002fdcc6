/*
 * Static helpers for sign-only comparison, null-tolerant equality and guard checks that throw on
 * bad input and otherwise hand the value back for inline use; also holds a shared no-op Listener.
 */
package app.check;

import muxer.Listener;

public abstract class Preconditions {

    public static int compareInts(int a, int b) {
        // Comparing instead of subtracting keeps the sign right even for Integer.MIN_VALUE against
        // 1.
        return (a < b) ? -1 : ((a > b) ? 1 : 0);
    }

    public static int compareLongs(long a, long b) {
        return (a < b) ? -1 : ((a > b) ? 1 : 0);
    }

    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public static Object checkNotNull(Object reference, String errorMessage) {
        if (reference == null) {
            throw new NullPointerException(errorMessage);
        }
        return reference;
    }

    public static int checkPositive(int value, String error) {
        if (value <= 0) {
            throw new IllegalArgumentException(error + " > 0 required but it was " + value);
        }
        return value;
    }

    static final Listener noop = new NoOpListener();

    static final class NoOpListener implements Listener {
   }

}
