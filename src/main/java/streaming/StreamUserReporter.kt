/*
 * Reports a stream user by scheduling a one-time WorkManager job and returning a handle to await
 * or cancel it. reportUser builds a request for ReportStreamUserWorker with the user id and
 * message as arguments. The request gets a timeout from the given delay and a connected-network
 * constraint. It is enqueued as unique work, and its id and name are then wrapped in a handle
 * backed by WorkResultAwaiter.
 */
package streaming

import android.app.Application
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.UUID
import pl.fenrira.core.extensions.applyTimeout
import pl.fenrira.core.feature.streaming.common.data.workers.ReportStreamUserWorker
import pl.fenrira.core.utils.Delay
import pl.fenrira.core.utils.ExceptionDataMapper
import pl.fenrira.core.utils.WorkResultAwaiter
import pl.fenrira.core.utils.interfaces.Task2

class StreamUserReporter(application: Application) : StreamReporter {
    private val workManager: WorkManager = WorkManager.getInstance(application)

    override fun reportUser(userId: Int, message: String, started: Delay): ReportHandle {
        // The unique name includes the user id, so reports for different users do not replace one
        // another.
        val workName = Task2.formatName("report_stream_user", mapOf("userId" to userId))
        val workRequest = OneTimeWorkRequest.Builder(ReportStreamUserWorker::class.java).apply {
            ReportStreamUserWorker.run { putArguments(userId, message) }
            applyTimeout(started)
            setConstraints(
                Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED).build()
            )
        }.build()

        // REPLACE cancels any pending report for the same user and keeps only this newest request.
        workManager.enqueueUniqueWork(workName, ExistingWorkPolicy.REPLACE, workRequest)

        return StreamReportHandle(
            workManager,
            workRequest.id,
            workName
        )
    }

    private class StreamReportHandle(
        workManager: WorkManager,
        workId: UUID,
        workName: String
    ) : ReportHandle {
        /**
         * ExceptionDataMapper serves as the error parser, and successful output is ignored.
         */
        private val worker: WorkResultAwaiter = WorkResultAwaiter(
            workManager = workManager,
            workId = workId,
            workName = workName,
            outputErrorParser = ExceptionDataMapper,
            outputParser = { },
        )
        private val workerId: String = worker.id

        /**
         * The awaited value is discarded so that only success or failure reaches the caller.
         */
        override suspend fun awaitResult(): Result<Unit> = worker.run().map { }

        override fun cancel() = worker.cancel()
    }
}
