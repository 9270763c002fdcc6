/*
 * Holds runnables back until the session is logged in: post runs work at once when logged and
 * queues it otherwise, while a collector on the activity's lifecycle scope tracks session data,
 * updating the flag and draining the queue.
 */
package pl.fenrira.core.utils

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.interfaces.RunnableQueue
import pl.fenrira.core.utils.interfaces.SessionRepository
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean

class LoginAwareExecutor(activity: FragmentActivity, private val sessionClient: SessionRepository) : RunnableQueue {

    /**
     * Seeded from Session.isLogged so posts made before the first session emission use the stored
     * login state.
     */
    private val logged: AtomicBoolean
    private val mainExecutor: Executor
    private val pending: MutableSet<Runnable> = mutableSetOf()

    init {
        logged = AtomicBoolean(Session.isLogged(activity))
        mainExecutor = ContextCompat.getMainExecutor(activity)
        activity.lifecycleScope.launch {
            // Logged means a nonzero user id and a non-null sid; for example, id 5 with a null sid
            // counts as logged out.
            sessionClient.data
                .map { data -> data.user.id != 0 && data.user.sid != null }
                .collect {
                    logged.set(it)
                    // Runs queued work on the main thread once logged in; the rest stays queued
                    pending.removeAll { listener ->
                        val isLogged = logged.get()
                        if (isLogged) {
                            mainExecutor.execute(listener)
                        }
                        isLogged
                    }
                }
        }
    }

    override fun post(runnable: Runnable) {
        if (logged.get()) {
            // Runs on the caller's thread, whereas drained work goes through mainExecutor.
            runnable.run()
        } else {
            pending.add(runnable)
        }
    }
}
