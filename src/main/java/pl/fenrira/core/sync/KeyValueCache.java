/*
 * Closeable key-value store contract; put reports success as a boolean.
 */
package pl.fenrira.core.sync;

import java.io.Closeable;

public interface KeyValueCache extends Closeable {

    boolean put(Object key, Object value) ;
    Object get(Object key) ;
}
