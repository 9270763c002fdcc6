package pl.fenrira.core.utils;

import java.io.Closeable;

/**
 * Mutable slot for one object of any type. Closing empties it, so it works in try-with-resources.
 */
public final class ValueHolder implements Closeable {

    private Object value;

    /**
     * Zwroc dowolny obiekt
     *
     * @return obiekt lub null
     */
    public final Object getValue() {
        return value;
    }

    @Override
    public void close() {
        value = null;
    }

    /**
     * Ustaw dowolny obiekt
     *
     * @param value obiekt lub null
     */
    public final void setValue(final Object value) {
        this.value = value;
    }

}
