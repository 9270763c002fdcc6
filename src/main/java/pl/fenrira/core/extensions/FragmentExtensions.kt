/*
 * Navigation and app-bar helpers for activities, fragments and views. The SkeletonScreen is stored
 * as a tag on the activity's root view under ResourceIds.TAG_APPBAR_VIEW, so setAppBarHelper must
 * run before getAppBarHelper is called from an Activity or Fragment. The NavController helpers
 * cover navigation by string route with query-string arguments, navigation by id that pops the
 * current destination, and popping back to the graph's start.
 */
package pl.fenrira.core.extensions

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.appbar.SkeletonScreen
import app.resources.ResourceIds
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.Navigator
import androidx.navigation.navOptions

fun Activity.getAppBarHelper(): SkeletonScreen {
    val helper = getRootView2().getTag(ResourceIds.TAG_APPBAR_VIEW) as? SkeletonScreen
    // A missing tag and a tag of another type both end in this IllegalStateException.
    return helper ?: throw IllegalStateException("Activity doesn't have attached AppBarHelper")
}

fun Fragment.getAppBarHelper(): SkeletonScreen {
    // requireActivity throws when the fragment is not attached to an activity.
    return requireActivity().getAppBarHelper()
}

fun Fragment.findNavController(): NavController {
    return NavHostFragment.findNavController(this)
}

fun View.findNavController(): NavController {
    // Walks up the parents until one of them belongs to a NavController
    var parent: ViewParent? = this.parent
    while (parent is ViewGroup) {
        // Navigation.findNavController throws IllegalStateException for an ancestor without a
        // controller, so the loop moves up one level; reaching a parent that is not a ViewGroup
        // ends the search.
        try {
            return Navigation.findNavController(parent)
        } catch (e: IllegalStateException) {
            parent = parent.parent
        }
    }
    throw IllegalStateException("View $this is not contained in any NavController")
}

fun NavController.navigateTo(
        route: String,
        args: Array<Pair<String, Any?>>,
        navigateOptions: NavOptions? = null,
        navigatorExtras: Navigator.Extras? = null
) {
    if (args.isEmpty()) {
        this.navigate(route, navigateOptions, navigatorExtras)
    } else {
        // Arguments are appended to the route as a query string
        var routeWithArgs = route + "?"
        args.forEach {
            // Example: route "detail" with args ("id", 5) and ("q", null) builds
            // "detail?id=5&q=null&", and the trailing & is then removed.
            routeWithArgs += "${it.first}=${Uri.encode(it.second.toString())}&"
        }
        this.navigate(routeWithArgs.removeSuffix("&"), navigateOptions, navigatorExtras)
    }
}

fun NavController.navigateWithPopUp(
    destination: Int,
    args: Bundle? = null,
    includeCurrentInBackStack: Boolean = true,
    saveState: Boolean = false) {
    // navOptions stays null when currentDestination is null, so navigate is called without options.
    val navOptions = currentDestination?.let {
        navOptions {
            popUpTo(it.id) {
                inclusive = includeCurrentInBackStack
                this.saveState = saveState
            }
        }
    }
    this@navigateWithPopUp.navigate(destination, args, navOptions)
}

fun NavController.popBackStackSafely(): Boolean {
    return try {
        // Pops down to the start destination and keeps it; any Throwable, such as reading graph
        // before one is set, gives false.
        popBackStack(this@popBackStackSafely.graph.startDestinationId, false)
    } catch (e: Throwable) {
        false
    }
}

fun Activity.setAppBarHelper(helper: SkeletonScreen?) {
    getRootView2().setTag(ResourceIds.TAG_APPBAR_VIEW, helper)
}
