/*
 * Sends the keep-alive start and stop pushes and watches the unique work named sendKeepAlive. The
 * start push must enqueue it, tagged with KeepAliveWorker's class name, and the stop push must
 * leave it cancelled.
 */
package pl.fenrira.core.workers

import androidx.work.WorkInfo
import androidx.work.WorkManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import start.StartRunner
import start.signIn
import start.receivePush
import start.awaitOnMainLooper

/** The keep-alive pushes start and stop the app's periodic presence work. */
@RunWith(StartRunner::class)
class KeepAliveWorkTest {
    @Test
    fun theKeepAlivePushesScheduleAndCancelThePresenceWork() {
        signIn("ela_online")
        val app = RuntimeEnvironment.getApplication()
        // singleOrNull gives null both while no work exists under the name and when more than one
        // does.
        fun state() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("sendKeepAlive").get().singleOrNull()?.state

        receivePush("startKeepAlive")
        // This waits only for the work to exist, in whatever state it is.
        awaitOnMainLooper(15_000) { state() != null }
        assertEquals(KeepAliveWorker::class.java.name, WorkManager.getInstance(app).getWorkInfosForUniqueWork("sendKeepAlive").get().single().tags.first())
        receivePush("stopKeepAlive")
        awaitOnMainLooper(15_000) { state() == WorkInfo.State.CANCELLED }
    }
}
