/*
 * Keeps a list of observers, allowing nulls and duplicates, and runs a block on each non-null one.
 */
package pl.fenrira.core.utils.interfaces

abstract class ObserverList<T> {

    private val observers = mutableListOf<T?>()

    fun addObserver(observer: T?) {
        observers.add(observer)
    }

    fun forEachObserver(block: T.() -> Unit) {
        // Iterating a copy lets the block add or remove observers; removeObserver drops only the
        // first matching entry.
        val copy = observers.toList()
        copy.forEach { observer ->
            if (observer != null)
                block(observer)
        }
    }

    fun removeObserver(observer: T?) {
        observers.remove(observer)
    }

    abstract fun createDefault(): T
}
