// Stand-in for androidx.recyclerview:recyclerview-selection (served only by Google's Maven, which is
// not reachable here): the set of selected keys.
package androidx.recyclerview.selection

class Selection<K> internal constructor() : Iterable<K> {
    internal val keys = LinkedHashSet<K>()

    override fun iterator(): Iterator<K> = keys.iterator()

    fun size(): Int = keys.size

    fun isEmpty(): Boolean = keys.isEmpty()

    fun contains(key: K?): Boolean = keys.contains(key)
}
