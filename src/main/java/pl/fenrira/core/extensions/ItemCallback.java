package pl.fenrira.core.extensions;

import kotlin.jvm.functions.Function1;

/**
 * Single-method callback that receives a Function1 to handle.
 */
public interface ItemCallback {
    void handle(Function1 callback);
}
