/*
 * Runs one background call as a WorkManager job: it reads a user id and a reason from its input
 * data, passes them to the repository's fetchRanking, and ends in success or in a failure that
 * carries the converter's output. The request must be built with the companion's putArguments,
 * because doWork reads the same two keys. The repository and converter come from the AppServices
 * entry point when the worker is constructed.
 */
package pl.fenrira.core.feature.streaming.common.data.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.AppServices
import app.comments.LiveTipRepository
import app.feature.FeatureResult
import dagger.hilt.android.EntryPointAccessors
import pl.fenrira.core.utils.TaskResultConverter
import java.util.concurrent.CancellationException

internal class ReportStreamUserWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(
        appContext,
        params
    ) {
    companion object {
        private const val USER_ID = "userId"
        private const val REASON = "reason"

        /**
         * Writes both values under the keys that doWork reads, and apply returns the same builder
         * so the call chains with other builder calls.
         */
        fun OneTimeWorkRequest.Builder.putArguments(userId: Int, reason: String) = apply {
            setInputData(
                workDataOf(
                    USER_ID to userId,
                    REASON to reason
                )
            )
        }
    }

    private val repository: LiveTipRepository
    private val converter: TaskResultConverter

    init {
        val linkScope = EntryPointAccessors.fromApplication(applicationContext, AppServices::class.java)
        repository = linkScope.tracker
        converter = linkScope.settings
    }

    override suspend fun doWork(): Result {
        return try {
            // A missing id reads as 0, which the check below rejects, as it does any negative id.
            val userId = inputData.getInt(USER_ID, 0)
            val reason = inputData.getString(REASON)
            if (userId > 0 && reason != null) {
                repository.fetchRanking(userId, reason).orThrow()
                Result.success()
            } else {
                throw IllegalArgumentException("UserId must be greater than 0 and Reason message can't be empty")
            }
        } catch (e: Exception) {
            // Rethrown so that stopping the job cancels the coroutine instead of recording a
            // failure; kotlinx's CancellationException is this same class on the JVM.
            if (e is CancellationException) {
                throw e
            }
            Result.failure(converter.toData(e))
        }
    }
}

/** Throws the error of a failed result; any other result passes. */
private fun FeatureResult<*>.orThrow() {
    if (this is FeatureResult.Error<*>) throw error
}
