/*
 * Read-only delegate that runs its initializer on the first read and returns that same
 * ObserverList on every later read, whatever the owning object.
 */
package pl.fenrira.core.utils.interfaces

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LazyProperty<T>(initializer: () -> ObserverList<T>) : ReadOnlyProperty<Any?, ObserverList<T>> {

    private val lazyValue = lazy(initializer)

    override fun getValue(thisRef: Any?, property: KProperty<*>): ObserverList<T> = lazyValue.value
}
