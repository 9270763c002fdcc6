/*
 * Declares a validity check on an object, plus a DEFAULT constant that points at the single
 * Companion instance.
 */
package pl.fenrira.core.utils.interfaces;

public interface UserFilter {
    public static final Companion DEFAULT = Companion.INSTANCE;

    boolean isValid(Object current);

    public static final class Companion {
        static final Companion INSTANCE = new Companion();

        private Companion() {
        }
    }
}
