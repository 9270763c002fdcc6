/*
 * On Android 13 and later, asks for the notification permission when the action button is clicked,
 * and opens this app's notification settings if the request reports the permission blocked.
 * onViewCreated builds one request object, attaches a completion listener and a result listener,
 * then binds the click to request(). When the request completes, the isLoading getter of the
 * nearest RegisterHost ancestor is read, and in RegisterHostFragment that getter can finish the
 * activity.
 */
package pl.fenrira.core.feature.homepage.presentation

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.fragment.app.Fragment
import app.databinding.ActionRowBinding
import pl.fenrira.core.extensions.findAncestorMatching
import pl.fenrira.core.extensions.setClickListenerWhileStarted
import pl.fenrira.core.utils.PermissionRequestFactory as PermissionChecker
import pl.fenrira.core.utils.SearchController as PermissionHelper
import pl.fenrira.core.feature.homepage.presentation.HomepageView as RegisterHost
import pl.fenrira.core.utils.viewDataBinding
import app.resources.LayoutIds

/**
 * @see LayoutIds.fragment_notification_permission
 */
class NotificationPermissionFragment :
    Fragment(LayoutIds.fragment_notification_permission) {
    private val viewBinding: ActionRowBinding by viewDataBinding()

    private fun openNotificationSettings() {
        val intent = Intent().apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                putExtra(Settings.EXTRA_APP_PACKAGE, requireContext().packageName)
            } else {
                action = "android.settings.ACTION_APP_NOTIFICATION_SETTINGS"
                putExtra("app_package", requireContext().packageName)
                putExtra("app_uid", requireContext().applicationInfo.uid)
            }
        }
        startActivity(intent)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions return
        // here and the button gets no listener.
        val permission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.POST_NOTIFICATIONS
        } else return
        val helper = PermissionChecker.create(
            fragment = this,
            permissions = listOf(
                permission
            ),
            optionalPartialResults = true
        )
        helper.addCompletionListener(object : PermissionHelper.CompletionListener {
            override fun onComplete() {
                // The value is discarded because the getter is read only for its side effects, and
                // nothing happens if no ancestor matches.
                this@NotificationPermissionFragment.findAncestorMatching(RegisterHost::class)?.isLoading
            }
        })
        helper.setResultListener(object : PermissionHelper.ResultListener {
            // No permission counts as allowed and intermediate results are ignored, so only the
            // blocked case acts.
            override fun isAllowed(perm: String): Boolean = false
            override fun onResults(perms: List<String>, finished: Boolean) = Unit
            // Each blocked report launches the settings screen again before returning true.
            override fun isBlocked(perm: String): Boolean {
                openNotificationSettings()
                return true
            }
        })
        viewBinding.actionButton.setClickListenerWhileStarted(viewLifecycleOwner) {
            // The same helper is reused, so repeated clicks issue the same request again.
            helper.request()
        }
    }
}
