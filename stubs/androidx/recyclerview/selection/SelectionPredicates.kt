// Stand-in for androidx.recyclerview:recyclerview-selection (served only by Google's Maven, which is
// not reachable here): the stock selection predicates.
package androidx.recyclerview.selection

object SelectionPredicates {
    /** Any key may be selected, any number at a time. */
    @JvmStatic
    fun <K> createSelectAnything(): SelectionTracker.SelectionPredicate<K> = Anything(true)

    /** Any key may be selected, one at a time. */
    @JvmStatic
    fun <K> createSelectSingleAnything(): SelectionTracker.SelectionPredicate<K> = Anything(false)

    private class Anything<K>(private val multiple: Boolean) : SelectionTracker.SelectionPredicate<K>() {
        override fun canSetStateForKey(key: K, nextState: Boolean): Boolean = true
        override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean = true
        override fun canSelectMultiple(): Boolean = multiple
    }
}
