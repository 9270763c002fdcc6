/*
 * Tracks a photo index and count and formats them as one-based "position/count" text.
 */
package pl.fenrira.core.models

import kotlin.math.max
import kotlin.math.min

class PhotoRange constructor(index: Int, count: Int, private val allowOverflow: Boolean = true) {
    var count = count
    var index = index
        set(value) {
            if (value >= count && count != 0 && !allowOverflow) throw IllegalStateException("Index must be < Count")
            field = value
        }

    /**
     * Clamps index into 0..count-1 before adding one, so index 5 with count 3 gives "3/3".
     */
    fun toRoundString(): String {
        var index = index
        index = min(index, count - 1)
        index = max(0, index)
        return (min(++index, count)).toString() + "/" + count
    }

    /**
     * Evaluated once at construction, so later changes to index or count leave it unchanged.
     */
    val outOfBounds = this.index < 0 || this.index >= count && count != 0

    override fun toString(): String {
        val index = index + 1
        return "$index/$count"
    }
}
