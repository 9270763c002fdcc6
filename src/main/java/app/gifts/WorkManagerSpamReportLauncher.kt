/*
 * Queues a spam report for a user as a one-time background job that requires a connected network,
 * with the started delay applied through applyTimeout, and returns a cancellable handle. Each
 * request is registered under a unique name built from the user id, so repeated reports for the
 * same user share that name and are chained through it.
 */
package app.gifts

import android.app.Application
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.UUID
import pl.fenrira.core.extensions.applyTimeout
import pl.fenrira.core.utils.Delay
import pl.fenrira.core.utils.ExceptionDataMapper
import pl.fenrira.core.utils.WorkResultAwaiter
import pl.fenrira.core.utils.interfaces.Task2
import pl.fenrira.core.workers.ReportSpamWorker

class WorkManagerSpamReportLauncher(application: Application) : SpamReportLauncher {

    private val workManager: WorkManager = WorkManager.getInstance(application)

    override fun enqueueReportSpam(
        userId: Int, started: Delay
    ): SpamReportJob {
        val uniqueName = Task2.buildName(
            "report_spam", mapOf("userId" to userId)
        )

        val builder = OneTimeWorkRequest.Builder(ReportSpamWorker::class.java)
        ReportSpamWorker.setUserId(builder, userId)
        builder.applyTimeout(started)
        builder.setConstraints(
            Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
        )

        val request = builder.build()

        // APPEND_OR_REPLACE runs the new request after existing work of the same name. If that
        // earlier work failed or was cancelled, the chain is replaced instead.
        workManager.enqueueUniqueWork(
            uniqueName, ExistingWorkPolicy.APPEND_OR_REPLACE, request
        )

        return WithRequest(workManager, request.id, uniqueName)
    }

    private class WithRequest(workManager: WorkManager, id: UUID, name: String) : SpamReportJob {

        /**
         * The awaiter tracks the request by id and unique name, and it supplies the handle's id
         * and cancel.
         */
        private val work = WorkResultAwaiter(workManager, id, name, ExceptionDataMapper) {
            // the work output is ignored
        }

        override val id: String = work.id

        override fun cancel() = work.cancel()
    }
}
