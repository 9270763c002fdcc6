package pl.fenrira.core.utils.interfaces

abstract class ObserverList {

    /**
     * Null and duplicate observers are allowed; one remove takes away a single occurrence.
     */
    private val observers = mutableListOf<Any?>()

    fun addObserver(observer: Any?) {
        observers.add(observer)
    }

    fun forEachObserver(block: (Any) -> Unit) {
        // A copy lets observers add or remove during the loop without a
        // ConcurrentModificationException.
        val copy = observers.toList()
        copy.forEach { observer ->
            if (observer != null)
                block(observer)
        }
    }

    fun removeObserver(observer: Any?) {
        observers.remove(observer)
    }

    abstract fun createDefault(): Any?
}
