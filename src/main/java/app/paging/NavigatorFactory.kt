/*
 * Functional interface that builds a named page cursor from a config with backstack and prefetch
 * defaults.
 */
package app.paging

fun interface NavigatorFactory {
    data class Config(
        val backstackSize: Int = Int.MAX_VALUE,
        val prefetchDistance: Int = 3,
    )

    fun create(
        navigatorName: String,
        config: Config,
        userLogin: String?,
    ): PageCursor
}
