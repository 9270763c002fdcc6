/*
 * Route holding a navigator name and an optional user. toString fills the URI template, using
 * "@null" when there is no login.
 */
package app.paging

data class NavigatorRoute(
    val navigatorName: String,
    val userLogin: String? = null,
) {
    companion object {
        private const val args = "app://social.example/nav/{navigatorName}/{userLogin}"
    }

    override fun toString(): String {
        return args.replace("{navigatorName}", navigatorName)
            .replace("{userLogin}", userLogin ?: "@null")
    }
}
