/*
 * Provides a static method whose body is empty, so calling it has no effect.
 */
package pl.fenrira.core.extensions;

public abstract class PlaceholderUtils {
    public static void doNothing() {}
}
