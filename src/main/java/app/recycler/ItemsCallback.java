package app.recycler;

import kotlin.jvm.functions.Function0;

import java.util.List;

/**
 * Receives a list of items together with a follow-up callback.
 */
public interface ItemsCallback {
    /**
     * The items come as a raw List, so callers must know the element type.
     */
    void onItems(List items, Function0 onDone);
}
