/*
 * Single-method contract for objects that can be told to finish.
 */
package pl.fenrira.core.utils.interfaces;

public interface Finishable {
    void finish();
}
