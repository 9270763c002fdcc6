/*
 * Joins start, separator and end; unless keepOriginalOrder, start is capped at end; a null range
 * gives "0/0".
 */
package pl.fenrira.core.extensions

import kotlin.math.min

fun IntRange?.formatRange(
    separator: String,
    keepOriginalOrder: Boolean,
): String = this?.let {
    if (keepOriginalOrder) "${it.start}$separator${it.endInclusive}"
    else "${min(it.start, it.endInclusive)}$separator${it.endInclusive}"
} ?: "0/0"
