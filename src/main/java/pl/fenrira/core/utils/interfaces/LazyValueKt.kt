/*
 * Wraps a factory in LazyProperty; each LazyValueImpl runs block once, with itself as receiver,
 * and serves that result as its default.
 */
package pl.fenrira.core.utils.interfaces

fun <T> lazyValue(block: ObserverList<T>.() -> T): LazyProperty<T> {
    return LazyProperty { LazyValueImpl(block) }
}

private class LazyValueImpl<T>(block: ObserverList<T>.() -> T) : ObserverList<T>() {
    private val value = block(this)

    override fun createDefault(): T {
        return value
    }
}
