package pl.fenrira.core.extensions

import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

/** Runs [block] on the controller of the NavHostFragment this fragment holds under [hostId]. */
fun Fragment.routing(@IdRes hostId: Int, block: NavController.() -> Unit) {
    val host = childFragmentManager.findFragmentById(hostId) as NavHostFragment
    host.navController.block()
}

/** Navigates to [route] with [args] as its query ("route?name=value&..."). */
fun NavController.navigateWithArgs(route: String, vararg args: Pair<String, Any?>) =
    navigateTo(route, arrayOf(*args))
