/*
 * WorkManager coroutine job that reads a userId from its input and calls refreshStatus on the
 * shared item repository for that user. The FeatureResult becomes a work Result, with errors
 * turned into failure output data.
 */
package pl.fenrira.core.workers

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.feature.FeatureResult
import pl.fenrira.core.extensions.toData
import pl.fenrira.core.utils.ServiceLocator

class BlacklistsRemoveWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object

    private val repository = ServiceLocator.itemRepository

    override suspend fun doWork(): Result {
        return try {
            val userId = inputData.getInt("userId", 0)
            if (userId == 0) return Result.failure()

            val repositoryResult = repository.refreshStatus(userId)

            // Any FeatureResult other than Success or Error fails with no output data.
            when (repositoryResult) {
                is FeatureResult.Success -> Result.success()
                is FeatureResult.Error -> return Result.failure(repositoryResult.error.toData())
                else -> Result.failure()
            }
        } catch (exception: Exception) {
            // Exceptions thrown by the repository call are caught and returned as failure output
            // rather than escaping to WorkManager.
            Result.failure(exception.toData())
        }
    }
}
