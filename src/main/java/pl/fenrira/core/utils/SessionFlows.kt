/*
 * Turns the counters, filter and user data read through Session into StateFlows shared on the
 * application scope. Each flow is seeded with a read made at call time, so it has a value before
 * any change is seen. It then maps preference change signals back through the matching Session
 * getter and drops values equal to the previous one. The update functions read, transform and
 * write on the IO dispatcher without returning a job, so callers cannot wait for the write.
 */
package pl.fenrira.core.utils

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import pl.fenrira.core.extensions.getApplicationScope
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.Filter
import pl.fenrira.core.models.Session
import pl.fenrira.core.models.User

/**
 * Exposes the stored session data as state flows that re-read the value
 * whenever the backing shared preferences change.
 */
object SessionFlows {

    /**
     * One scope hosts both the stateIn sharing of every flow and the launched updates below.
     */
    private val scope = getApplicationScope()

    fun countersFlow(context: Context): StateFlow<Counters> {
        // The mapper lambdas live on in the application scope, so they capture the application
        // context rather than the caller's context.
        val appContext = context.applicationContext
        // This first read runs on the calling thread and becomes the StateFlow's value until the
        // first mapped emission.
        val initial = Session.getCurrentCounters(appContext)
        val prefs = appContext.getSharedPreferences("pl.renlabex.counters", Context.MODE_PRIVATE)
        return prefs.observe(keys = emptyList(), mapper = { Session.getCurrentCounters(appContext) })
            .distinctUntilChanged()
            .stateIn(scope, SharingStarted.WhileSubscribed(), initial)
    }

    fun filterFlow(context: Context): StateFlow<Filter> {
        val appContext = context.applicationContext
        val initial = Session.getCurrentFilter(appContext)
        val prefs = PreferenceManager.getDefaultSharedPreferences(appContext)
        // Only these five filter keys are passed to observe, while the counters and user flows
        // pass an empty list.
        return prefs.observe(
            keys = listOf("filterSetRegions", "filterGenders", "filterAge", "filterSubType1", "filterSyncTime"),
            mapper = { Session.getCurrentFilter(appContext) }
        )
            .distinctUntilChanged()
            .stateIn(scope, SharingStarted.WhileSubscribed(), initial)
    }

    fun userFlow(context: Context): StateFlow<User> {
        val appContext = context.applicationContext
        val initial = Session.getCurrentUser(appContext)
        val prefs = appContext.getSharedPreferences("pl.renlabex.session", Context.MODE_PRIVATE)
        return prefs.observe(keys = emptyList(), mapper = { Session.getCurrentUser(appContext) })
            .distinctUntilChanged()
            .stateIn(scope, SharingStarted.WhileSubscribed(), initial)
    }

    /**
     * This returns at once, and transform later runs on an IO thread against whatever counters are
     * stored at that moment.
     */
    fun updateCounters(context: Context, transform: (Counters) -> Counters) {
        scope.launch(Dispatchers.IO) {
            val current = Session.getCurrentCounters(context)
            Session.setCurrentCounters(transform(current), context)
        }
    }

    /**
     * This follows the same read, transform and write pattern as updateCounters, applied to the
     * stored user.
     */
    fun updateUser(context: Context, transform: (User) -> User) {
        scope.launch(Dispatchers.IO) {
            val current = Session.getCurrentUser(context)
            Session.setCurrentUser(transform(current), context)
        }
    }
}
