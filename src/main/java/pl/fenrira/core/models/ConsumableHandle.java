/*
 * Adds consume-once logic on top of Consumable, with subclasses supplying the content through
 * peekContent.
 */
package pl.fenrira.core.models;

import androidx.annotation.Nullable;

public abstract class ConsumableHandle<T> implements Consumable<T> {
    private boolean _isConsumed;

    /**
     * The first call marks the handle consumed and returns peekContent; every later call returns
     * null.
     */
    @Nullable
    public final T getContentIfNotConsumed() {
        if (_isConsumed) {
            return null;
        }
        _isConsumed = true;
        return peekContent();
    }

    @Override
    public boolean isConsumed() {
        return _isConsumed;
    }
}
