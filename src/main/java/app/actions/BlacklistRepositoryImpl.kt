/*
 * Schedules a background job that sets or clears the blacklist state for a user login, and returns
 * a handle for awaiting or cancelling that job. createAd builds a work name from the login and
 * builds a BlacklistUserWorker request with the timeout from the Delay argument. It enqueues that
 * request as unique work and wraps the request id and name in BlacklistWorkHandle. The handle
 * hands id, run and cancel to a WorkResultAwaiter that reads output errors through
 * ExceptionDataMapper.
 */
package app.actions

import android.app.Application
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import pl.fenrira.core.extensions.applyTimeout
import pl.fenrira.core.utils.Delay
import pl.fenrira.core.utils.ExceptionDataMapper
import pl.fenrira.core.utils.WorkResultAwaiter
import pl.fenrira.core.utils.interfaces.Task2
import pl.fenrira.core.workers.BlacklistUserWorker
import java.util.UUID

internal class BlacklistRepositoryImpl(
    application: Application,
) : AdLoaderFactory {

    private val workManager = WorkManager.getInstance(application)

    override fun createAd(
        userLogin: String,
        enabled: Boolean,
        started: Delay,
    ): InterstitialAd {
        // The name depends only on the login, not on enabled, so repeated toggles for one user
        // share a single unique work chain.
        val workName = Task2.formatName(
            "set_blacklist",
            mapOf("userLogin" to userLogin),
        )

        val request = BlacklistUserWorker.createRequest(
            userLogin = userLogin,
            blacklist = enabled,
        ).apply {
            applyTimeout(started)
        }.build()

        // APPEND_OR_REPLACE queues this request behind any unfinished work of the same name, so
        // toggles run in order. A chain that already failed or was cancelled is replaced instead.
        workManager.enqueueUniqueWork(
            workName,
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            request,
        )

        return BlacklistWorkHandle(
            workManager = workManager,
            workId = request.id,
            workName = workName,
        )
    }

    private class BlacklistWorkHandle(
        workManager: WorkManager,
        workId: UUID,
        workName: String,
    ) : InterstitialAd {
        private val operation = WorkResultAwaiter(
            workManager = workManager,
            workId = workId,
            workName = workName,
            outputErrorParser = ExceptionDataMapper,
        ) { }

        override val id: String = operation.id

        override suspend fun run() = operation.run()

        override fun cancel() {
            operation.cancel()
        }
    }
}
