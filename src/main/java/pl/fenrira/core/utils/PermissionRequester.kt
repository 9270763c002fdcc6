package pl.fenrira.core.utils

import androidx.fragment.app.FragmentActivity

/**
 * Builds permission requests on behalf of the given [activity].
 * */
internal class PermissionRequester(
    private val activity: FragmentActivity,
) {

    /**
     * Creates a [PermissionRequest] for the given [permissions].
     */
    fun requestPermissions(permissions: List<String>): SearchController =
        activity.fromActivity(permissions, true)
}
