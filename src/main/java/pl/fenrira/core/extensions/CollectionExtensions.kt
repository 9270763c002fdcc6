package pl.fenrira.core.extensions

import pl.fenrira.core.models.ListOf
import pl.fenrira.core.utils.AppHelpers

fun List<Any>.truncateToListOf(maxLength: Int, dotValue: (List<Any>) -> ListOf<*>, moreValue: (Any, Int) -> Any): ListOf<*> {
    val limited = ListOf.truncateIfBiggerThan(this, maxLength, moreValue)
    return dotValue(limited)
}

fun List<*>?.isValidIndex(index: Int) = AppHelpers.isValidPageCount(this, index)

/** Maps the elements, silently skipping those whose transform throws. */
inline fun <T, R> List<T>.mapSkippingErrors(transform: (T) -> R): List<R> {
    val result = ArrayList<R>()
    for (i in indices) {
        // Only Exception is caught, so an Error still propagates. The result is shorter than the
        // input by the number of failed elements.
        try {
            result.add(transform(this[i]))
        } catch (e: Exception) {
        }
    }
    return result
}

/** Whether every element is a [type] (a ListOf row's element class). */
fun List<*>.isListOf(type: Class<*>): Boolean = all { type.isInstance(it) }
