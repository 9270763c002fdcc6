package wk;

/** Told of each change of a cached value: its key, the value before and the value after. */
public interface TrackerListener {
    void onChange(Object key, Object old, Object value);
}
