/*
 * Adds a NavHostFragment to a container of this fragment and runs configuration on its
 * NavController once the host has been created.
 */
package pl.fenrira.core.extensions

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

fun Fragment.addNavHostFragment(
    containerId: Int,
    block: NavController.() -> Unit
): NavHostFragment {
    val navHostFragment = NavHostFragment()
    val fm = childFragmentManager
    // commit() is asynchronous and navController cannot be read before the host's onCreate, so
    // block waits for onFragmentCreated; unregistering first makes it run only once.
    fm.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentCreated(fm: FragmentManager, frag: Fragment, savedInstanceState: Bundle?) {
            if (frag === navHostFragment) {
                fm.unregisterFragmentLifecycleCallbacks(this)
                block(navHostFragment.navController)
            }
        }
    }, true)

    fm.beginTransaction()
        .run {
            replace(containerId, navHostFragment)
            commit()
        }
    return navHostFragment
}
