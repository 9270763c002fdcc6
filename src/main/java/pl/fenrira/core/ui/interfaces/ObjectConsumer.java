/*
 * Single-method consumer that accepts one Object of any type.
 */
package pl.fenrira.core.ui.interfaces;

public interface ObjectConsumer {
    public void accept(Object t);
}
