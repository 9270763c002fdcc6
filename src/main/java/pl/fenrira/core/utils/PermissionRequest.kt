/*
 * Asks the user for a list of Android runtime permissions through the activity-result API and
 * reports, as a suspending Resolver, whether all of them were granted.
 */
package pl.fenrira.core.utils

import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.FragmentActivity
import pl.fenrira.core.extensions.launchAndAwaitResult

class PermissionRequest(

    private val activity: FragmentActivity,
    private val permissions: List<String>

) : Resolver {

    override suspend fun resolve(): Boolean {

        // A null result counts as denied, while an empty result map makes all() return true.
        val result = activity.launchAndAwaitResult(
            ActivityResultContracts.RequestMultiplePermissions(),
            permissions.toTypedArray()
        )

        // granted only when every requested permission was granted
        return result?.all { (_, isGranted) -> isGranted } ?: false
    }
}
