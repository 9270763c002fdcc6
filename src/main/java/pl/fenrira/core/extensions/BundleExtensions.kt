/*
 * Stores an enum by its ordinal, writing -1 when the value is null.
 */
package pl.fenrira.core.extensions

import android.os.Bundle

fun Bundle.putEnum(
        key: String,
        value: Enum<*>?) {
    putInt(key, value?.ordinal ?: -1)
}
