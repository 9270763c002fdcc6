/*
 * Predicate object that accepts every list without looking at its contents.
 */
package app.profile

object AlwaysTrueListFirst : (List<Any>) -> Boolean {
    fun alwaysTrue(list: List<Any>): Boolean = true

    override fun invoke(list: List<Any>): Boolean = alwaysTrue(list)
}
