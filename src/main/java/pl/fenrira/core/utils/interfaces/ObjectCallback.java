/*
 * Callback whose single method receives one value of type T.
 */
package pl.fenrira.core.utils.interfaces;

public interface ObjectCallback<T> {
    void accept(T obj);
}
