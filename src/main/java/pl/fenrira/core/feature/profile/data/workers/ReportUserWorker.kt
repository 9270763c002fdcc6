/*
 * Reports a user as a WorkManager job, reading the user, subject and reason from input data.
 * withReportInput writes these under the same keys that doWork reads, so the two must change
 * together. Any error becomes a failure result whose data the error mapper builds, and only
 * cancellation is rethrown.
 */
package pl.fenrira.core.feature.profile.data.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import injection.WorkerEntryPoint
import java.util.concurrent.CancellationException
import pl.fenrira.core.extensions.networkCallImpl
import pl.fenrira.core.utils.TaskResultConverter
import pl.fenrira.core.utils.interfaces.ApiService
import dagger.hilt.android.EntryPointAccessors
import app.feature.FeatureResult

class ReportUserWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    private val api: ApiService
    private val errorMapper: TaskResultConverter

    /**
     * WorkManager constructs this worker, so its dependencies are taken from the Hilt entry point
     * instead of being injected.
     */
    init {
        val entryPoint = EntryPointAccessors.fromApplication(applicationContext, WorkerEntryPoint::class.java)
        api = entryPoint.api
        errorMapper = entryPoint.errorMapper
    }

    override suspend fun doWork(): Result {
        return try {
            val userId = inputData.getInt("userId", 0)
            val subjectId = inputData.getInt("subjectId", 0)
            val reason = inputData.getString("reason")

            // The throw sends bad input through the same catch as network errors, so it ends as a
            // failure, not a retry. subjectId is not checked and defaults to 0.
            if (userId <= 0 || reason == null) {
                throw IllegalArgumentException("UserId must be greater than 0")
            }

            val result = networkCallImpl({
                api.reportUser(
                    userId,
                    reason,
                    subjectId
                )
            }) {
                // The response carries no data to handle
            }

            if (result is FeatureResult.Error) {
                throw result.error
            }

            Result.success()
        } catch (exception: Exception) {
            // This is rethrown so coroutine cancellation stops the job instead of being reported
            // as a failure.
            if (exception is CancellationException) {
                throw exception
            }

            Result.failure(errorMapper.toData(exception))
        }
    }

    companion object {
        fun withReportInput(
            target: OneTimeWorkRequest.Builder,
            userId: Int,
            subjectId: Int,
            reason: String
        ): OneTimeWorkRequest.Builder {
            val inputData = workDataOf(
                "userId" to userId,
                "subjectId" to subjectId,
                "reason" to reason
            )

            // This replaces any input already set on the builder and returns the same builder for
            // chaining.
            target.setInputData(inputData)
            return target
        }
    }
}
