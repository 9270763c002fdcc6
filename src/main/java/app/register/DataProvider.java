package app.register;

import streams.StateFlow;

/**
 * Exposes observable state of type T.
 */
public interface DataProvider<T> {
    StateFlow<T> getData();
}
