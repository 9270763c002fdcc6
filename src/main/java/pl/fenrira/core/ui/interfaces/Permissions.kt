package pl.fenrira.core.ui.interfaces

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

/**
 * Passes results the activity receives (requests started through the activity) on to every added fragment,
 * nested ones too, so the fragment that asked can act on them.
 */
@Suppress("DEPRECATION")
object Permissions {
    @JvmStatic
    fun onActivityResult(activity: FragmentActivity, requestCode: Int, resultCode: Int, data: Intent?) =
        forEach(activity.supportFragmentManager) { it.onActivityResult(requestCode, resultCode, data) }

    @JvmStatic
    fun onRequestPermissionsResult(activity: FragmentActivity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) =
        forEach(activity.supportFragmentManager) { it.onRequestPermissionsResult(requestCode, arrayOf(*permissions), grantResults) }

    private fun forEach(manager: FragmentManager, action: (Fragment) -> Unit) {
        manager.fragments.filter { it.isAdded }.forEach {
            action(it)
            forEach(it.childFragmentManager, action)
        }
    }
}
