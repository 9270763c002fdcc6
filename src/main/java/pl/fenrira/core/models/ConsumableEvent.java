package pl.fenrira.core.models;

import androidx.annotation.NonNull;

/**
 * Simple event that can be consumed only once
 *
 * @param <T> Type of content
 */
public class ConsumableEvent<T> extends ConsumableHandle<T> implements Cloneable {
    @NonNull
    private final T content;

    public ConsumableEvent(@NonNull T content) {
        this.content = content;
    }

    @NonNull
    public final T getContent() {
        return content;
    }

    @NonNull
    @Override
    public T peekContent() {
        return content;
    }

    //Shallow copy sharing the same content
    @NonNull
    @Override
    public ConsumableEvent<T> clone() {
        // The copy starts unconsumed even if this event was already consumed.
        return new ConsumableEvent<>(content);
    }
}
