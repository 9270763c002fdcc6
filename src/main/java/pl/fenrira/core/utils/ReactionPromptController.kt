/*
 * Shows a ReactionUpdateDialog only while the stored reaction timestamp is 0 and the session has a
 * user id above zero with filter subType 0. runAction shows the dialog and stores the current
 * time, so the condition is false from then on. It then suspends until the dialog is destroyed and
 * resumes with true.
 */
package pl.fenrira.core.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.solnotix.ReactionUpdateDialog
import kotlinx.coroutines.suspendCancellableCoroutine
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.TimeProvider
import kotlin.coroutines.resume

class ReactionPromptController( private val activity: FragmentActivity, private val client: SessionRepository, private val timeProvider: TimeProvider) : ConditionalSuspendAction(), Resolver {

    private val context: Context = activity.applicationContext
    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)

    override suspend fun checkCondition() = client.currentSession().let { data ->
        if (data.user.id > 0 && data.filter.subType == 0) {
            (preferences.getLong(PREF_REACTIONS, 0) == 0L)
        } else false
    }

    override suspend fun runAction(): Boolean = suspendCancellableCoroutine { cont ->
        val fragmentManager = activity.supportFragmentManager
        val fragment = ReactionUpdateDialog()
        val callback = object : FragmentManager.FragmentLifecycleCallbacks() {
            // Set on start so that a destroy event for a dialog that never started does not resume
            // the coroutine.
            private var created = false
            override fun onFragmentStarted(fm: FragmentManager, f: Fragment) {
                if (f is ReactionUpdateDialog) { created = true }
            }

            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                if (f is ReactionUpdateDialog) {
                    // The isActive check keeps a cancelled or already resumed continuation from
                    // being resumed again. Unregistering happens either way, so the callback
                    // handles one dialog only.
                    if (created && cont.isActive) {
                        cont.resume(true)
                    }
                    fm.unregisterFragmentLifecycleCallbacks(this)
                }
            }
        }
        // If the caller cancels while waiting, the callback is removed so it does not stay
        // attached to the fragment manager.
        cont.invokeOnCancellation { fragmentManager.unregisterFragmentLifecycleCallbacks(callback) }
        fragmentManager.registerFragmentLifecycleCallbacks(callback, false)
        fragment.show(fragmentManager, "reaction_update")
        // The timestamp is saved as soon as the dialog is shown, not when it closes, so
        // checkCondition already returns false while the dialog is open; apply writes in the
        // background.
        with(preferences.edit()) {
            putLong(PREF_REACTIONS, timeProvider.now())
            apply()
        }
    }

    companion object {
        private const val PREF_NAME = "app.update_info"
        private const val PREF_REACTIONS = "reaction"
    }

}
