/*
 * Single-method contract for an action that can be fired.
 */
package pl.fenrira.core.utils.interfaces;

public interface Trigger {
    void fire();
}
