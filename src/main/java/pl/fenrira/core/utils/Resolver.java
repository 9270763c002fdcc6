package pl.fenrira.core.utils;

import kotlin.coroutines.Continuation;

/**
 * Resolves a value, the argument is the continuation.
 */
public interface Resolver {

    Object resolve(Continuation continuation);
}
