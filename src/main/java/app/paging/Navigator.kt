/*
 * Chains two cursors, returning the other one directly when either side is NullNavigator.
 */
package app.paging

import kotlinx.coroutines.CoroutineScope

fun PageCursor.chainWith(
    other: PageCursor,
    scope: CoroutineScope,
): PageCursor {
    return when {
        this is NullNavigator -> other
        other is NullNavigator -> this
        else -> ChainedNavigator(this, other, scope)
    }
}
