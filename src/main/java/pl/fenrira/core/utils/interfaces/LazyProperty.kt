package pl.fenrira.core.utils.interfaces

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LazyProperty(initializer: () -> ObserverList) : ReadOnlyProperty<Any?, ObserverList> {

    /**
     * The initializer runs once, on the first read.
     */
    private val lazyValue = lazy(initializer)

    override fun getValue(thisRef: Any?, property: KProperty<*>): ObserverList = lazyValue.value
}
