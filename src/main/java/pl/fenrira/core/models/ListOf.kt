/*
 * Wraps a whole list as a single LastAdapter item. Every instance of one class shares a stableId,
 * taken from its simple name's hash plus a constant, and equality compares the wrapped lists.
 */
package pl.fenrira.core.models

import com.github.nitrico.lastadapter.StableId

/**
 * Wrapper for LastAdapter Diff utils callbacks, that wraps also a lists
 *
 */
open class ListOf<T>(val data: List<T>) : StableId {
    override val stableId: Long get() = this.javaClass.simpleName.hashCode() + 2305843009213693951L
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ListOf<*>) return false
        if (other.data.size != this.data.size) return false
        return other.data == this.data
    }

    companion object {
        inline fun <T : Any> truncateIfBiggerThan(
            data: List<T>,
            maxSize: Int,
            crossinline moreProducer: (T, Int) -> Any
        ): List<Any> = if (data.isEmpty()) {
            data
        } else {
            val dataSize = data.size
            if (dataSize > maxSize) {
                // Example: with 7 items and maxSize 5, the result is the first 5 items plus
                // moreProducer(data[5], 2), 6 entries in all.
                data.take(maxSize).plus(moreProducer(data[maxSize], dataSize - maxSize))
            } else data
        }
    }
}
