/*
 * Keys match only when other is an instance of the receiver's runtime class.
 */
package pl.fenrira.core.utils.interfaces

interface KeyedItem : Keyed {
    companion object Matcher {
        fun KeyedItem.sameKey(other: KeyedItem): Boolean {
            return javaClass.isInstance(other) && this.key == other.key
        }

    }
}
