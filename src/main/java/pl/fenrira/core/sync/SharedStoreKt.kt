/*
 * Shorthand for wrapping any Store in a SharedStore with these arguments.
 */
package pl.fenrira.core.sync

import kotlinx.coroutines.CoroutineScope
import pl.fenrira.core.sync.interfaces.Store

fun <T> Store<T>.createSharedStore(scope: CoroutineScope, cacheTimeout: Long) =
    SharedStore(this, scope, cacheTimeout)
