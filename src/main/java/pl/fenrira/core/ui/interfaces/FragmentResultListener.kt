/*
 * Routes activity results and permission results from a FragmentActivity to fragments that
 * implement this interface. The companion walks the activity's top-level fragments in order. For
 * each fragment that does not implement the interface, it searches that fragment's child fragments
 * depth-first. The walk stops at the first fragment that implements the interface, so only one
 * listener receives each result, even when several fragments implement it. A result that reaches
 * no listener is dropped without any signal.
 */
package pl.fenrira.core.ui.interfaces

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

interface FragmentResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        result: IntArray
    )

    companion object {
        fun onActivityResult(
            activity: FragmentActivity,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            val list = activity.supportFragmentManager.fragments
            for (fragment in list) {
                // The loop moves on only when this fragment's whole subtree held no listener.
                if (dispatchActivityResult(
                        fragment,
                        requestCode,
                        resultCode,
                        data
                    )
                ) {
                    break
                }
            }
        }

        fun onRequestPermissionsResult(
            activity: FragmentActivity,
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
        ) {
            val list = activity.supportFragmentManager.fragments
            for (fragment in list) {
                if (dispatchPermissionResult(fragment, requestCode, permissions, grantResults)) {
                    break
                }
            }
        }

        private fun dispatchActivityResult(
            fragment: Fragment,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ): Boolean {
            if (fragment is FragmentResultListener) {
                fragment.onActivityResult(requestCode, resultCode, data)
            } else {
                // find acts as a depth-first search here: it stops at the first child whose own
                // dispatch delivered the result, so later siblings are never visited.
                val childFragment = fragment.childFragmentManager.fragments.find {
                    return@find dispatchActivityResult(
                        it,
                        requestCode,
                        resultCode,
                        data
                    )
                }
                // A fragment with no children, or with no listening descendants, yields false so
                // the caller tries the next fragment.
                return childFragment != null
            }
            return true
        }

        private fun dispatchPermissionResult(
            fragment: Fragment,
            requestCode: Int,
            permissions: Array<String>,
            result: IntArray
        ): Boolean {
            if (fragment is FragmentResultListener) {
                fragment.onRequestPermissionsResult(requestCode, permissions, result)
            } else {
                val childFragment = fragment.childFragmentManager.fragments.find {
                    return@find dispatchPermissionResult(it, requestCode, permissions, result)
                }
                return childFragment != null
            }
            return true
        }
    }
}
