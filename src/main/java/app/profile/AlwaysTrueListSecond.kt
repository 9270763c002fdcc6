/*
 * Function object that returns true for any list and never reads its elements.
 */
package app.profile

object AlwaysTrueListSecond : (List<Any>) -> Boolean {
    fun alwaysTrue(list: List<Any>): Boolean = true

    override fun invoke(list: List<Any>): Boolean = alwaysTrue(list)
}
