/*
 * Generic source that exposes its current data as a StateFlow of the type parameter.
 */
package app.register;

import kotlinx.coroutines.flow.StateFlow;

public interface DataProvider<T> {
    StateFlow<T> getData();
}
