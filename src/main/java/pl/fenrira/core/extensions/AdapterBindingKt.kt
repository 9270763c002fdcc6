/*
 * Reflection helpers: a runtime type check over a list, and a write to a field declared on a given
 * class with its access flag opened for the write.
 */
package pl.fenrira.core.extensions

import java.lang.reflect.Field
import kotlin.reflect.KClass

fun List<Any>.containsInstanceOf(cls: Class<*>): Boolean {
    // isAssignableFrom also matches subclasses and implementers of cls; an empty list gives false.
    return indexOfFirst { cls.isAssignableFrom(it.javaClass) } > -1
}

fun Any.setFieldValue(fieldName: String, cls: KClass<*>, value: Any?) {
    try {
        val field: Field = cls.java.getDeclaredField(fieldName)
        val accessible: Boolean = field.isAccessible
        field.setAccessible(true)
        field.set(this, value)
        field.setAccessible(accessible)
    } catch (ex: Exception) {
        throw RuntimeException(ex.message)
    }
}
