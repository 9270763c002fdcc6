/*
 * Function object that disposes a swipe controller by calling its onDispose. Calling invoke and
 * calling disposeAutoCleared do the same thing.
 */
package app.profile

object AutoCleanupRelease : (ProfileFragment.ValueRangeSwipeController) -> Unit {
    fun disposeAutoCleared(autoCleared: ProfileFragment.ValueRangeSwipeController) {
        autoCleared.onDispose()
    }

    override fun invoke(autoCleared: ProfileFragment.ValueRangeSwipeController) {
        disposeAutoCleared(autoCleared)
    }
}
