/*
 * Declares a fetch operation that takes a Kotlin coroutine Continuation and returns an untyped
 * result.
 */
package pl.fenrira.core.utils.interfaces;

import kotlin.coroutines.Continuation;

public interface DataFetcher {
    Object fetch(Continuation cont);
}
