/*
 * Read side of a one-shot value: whether it was consumed, and its content.
 */
package pl.fenrira.core.models;

public interface Consumable<T> {
    boolean isConsumed();

    T peekContent();
}
