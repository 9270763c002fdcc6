/*
 * Checked cast to a KClass's type; non-instances, including null, throw ClassCastException.
 */
package app.util

import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST")
fun <T : Any> KClass<T>.cast(value: Any?): T {
    if (!isInstance(value)) {
        throw ClassCastException("Value cannot be cast to $qualifiedName")
    }
    return value as T
}
