/*
 * Snapshot of the current navigator item with optional neighbours, mode flags and update time.
 */
package pl.fenrira.core.models

data class NavigatorState(
    val previous: NavigatorItem?,
    val current: NavigatorItem,
    val next: NavigatorItem?,
    val single: Boolean,
    val provider: String,
    val updateTime: Long = 0
)
