/*
 * Holds one static method whose body is empty and does nothing.
 */
package pl.fenrira.core.utils;

public abstract class NoOp {

    public static void doNothing() {
    }

}
