/*
 * Shows the feature-list dialog flow at most once per presenter, and only when the current user
 * isActiveWithinHour. resolve checks the session and marks itself shown. It then registers
 * fragment lifecycle callbacks on the activity's FragmentManager before showing the dialog, and
 * suspends until that dialog stops. It returns true when the dialog started and then stopped, and
 * false when it is skipped.
 */
package pl.fenrira.core.utils

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import kotlinx.coroutines.suspendCancellableCoroutine
import pl.fenrira.core.models.FeatureType
import pl.fenrira.core.ui.dialogs.DialogHostFragment
import pl.fenrira.core.ui.fragments.FeatureListFragmentArgs
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.currentUser
import resources.R
import kotlin.coroutines.resume

internal class FeaturesDialogPresenter(
    private val activity: FragmentActivity,
    private val sessionClient: SessionRepository,
    private val type: FeatureType
) : Resolver {

    private var featuresShown = false

    override suspend fun resolve(): Boolean {
        if (!sessionClient
                .currentUser { true }
                .isActiveWithinHour()) return false

        // Check if we showed this already
        if (featuresShown) return false
        // Set before suspending, so a second call while the dialog is still open also returns
        // false.
        featuresShown = true

        val fm = activity.supportFragmentManager
        val dialog = DialogHostFragment.newInstance(
            R.xml.feature_flow, startDestinationArgs = FeatureListFragmentArgs(
                type,
                null,
                true
            ).toBundle()
        )
        return suspendCancellableCoroutine<Boolean> { continuation ->
            // Use activity FragmentManager to show
            val callback = object : FragmentManager.FragmentLifecycleCallbacks() {
                private var dialogShown = false
                override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                    if (f == dialog) dialogShown = true
                }

                override fun onFragmentStopped(fm: FragmentManager, f: Fragment) {
                    if (f == dialog) {
                        // Only report success if the dialog has actually been shown
                        if (dialogShown) if (continuation.isActive) continuation.resume(true)
                        fm.unregisterFragmentLifecycleCallbacks(this)
                    }
                }
            }
            // On cancellation the callback is removed here; otherwise it unregisters itself when
            // the dialog stops.
            continuation.invokeOnCancellation { fm.unregisterFragmentLifecycleCallbacks(callback) }
            // Registered before show so the dialog's start is not missed; false limits the
            // callbacks to fragments directly in this manager, not their children.
            fm.registerFragmentLifecycleCallbacks(callback, false)

            dialog.show(fm, "features")
        }
    }
}
