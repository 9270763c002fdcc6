package pl.fenrira.core.extensions

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import app.appbar.SkeletonScreen
import app.resources.ResourceIds
import s2.a0_2
import s2.c0_2
import s2.f0_2
import s2.g0_2
import s2.m_2

fun Activity.getAppBarHelper(): SkeletonScreen {
    // Throws unless setAppBarHelper stored a SkeletonScreen on the root view under this tag.
    val helper = getRootView2().getTag(ResourceIds.TAG_APPBAR_VIEW) as? SkeletonScreen
    return helper ?: throw IllegalStateException("Activity doesn't have attached AppBarHelper")
}

fun Fragment.getAppBarHelper(): SkeletonScreen {
    return requireActivity().getAppBarHelper()
}

fun Fragment.findNavController(): m_2 {
    return NavHostFragment.z.b(this)
}

fun View.findNavController(): m_2 {
    // Walks up the parents until one of them belongs to a NavController
    var parent: ViewParent? = this.parent
    // Stops at the first parent that is not a ViewGroup, then throws below.
    while (parent is ViewGroup) {
        try {
            return f0_2.b(parent)
        } catch (e: IllegalStateException) {
            parent = parent.parent
        }
    }
    throw IllegalStateException("View $this is not contained in any NavController")
}

fun m_2.navigateTo(
        route: String,
        args: Array<Pair<String, Any?>>,
        navigateOptions: a0_2? = null,
        navigatorExtras: g0_2.a_2? = null
) {
    if (args.isEmpty()) {
        this.R(route, navigateOptions, navigatorExtras)
    } else {
        // Arguments are appended to the route as a query string
        var routeWithArgs = route + "?"
        args.forEach {
            routeWithArgs += "${it.first}=${it.second}&"
        }
        this.R(routeWithArgs.removeSuffix("&"), navigateOptions, navigatorExtras)
    }
}

fun m_2.navigateWithPopUp(
    destination: Int,
    args: Bundle? = null,
    includeCurrentInBackStack: Boolean = true,
    saveState: Boolean = false) {
    // navOptions stays null when C() returns null, so O is called without options.
    val navOptions = C()?.let {
        c0_2.a {
            c(it.k()) {
                c(includeCurrentInBackStack)
                d(saveState)
            }
        }
    }
    this@navigateWithPopUp.O(destination, args, navOptions)
}

fun m_2.popBackStackSafely(): Boolean {
    return try {
        // Any Throwable becomes false instead of propagating.
        d0(this@popBackStackSafely.E().I(), false)
    } catch (e: Throwable) {
        false
    }
}

fun Activity.setAppBarHelper(helper: SkeletonScreen?) {
    getRootView2().setTag(ResourceIds.TAG_APPBAR_VIEW, helper)
}
