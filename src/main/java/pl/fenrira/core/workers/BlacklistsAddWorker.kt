/*
 * WorkManager coroutine job that reads a userId from its input and asks the shared item repository
 * to refresh that user's item. The FeatureResult becomes a work Result, and errors and thrown
 * exceptions become failure output via toData.
 */
package pl.fenrira.core.workers

import android.app.Application
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.feature.FeatureResult
import pl.fenrira.core.extensions.toData
import pl.fenrira.core.utils.ServiceLocator

class BlacklistsAddWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object

    private val repository = ServiceLocator.itemRepository

    override suspend fun doWork(): Result {
        return try {
            val userId = inputData.getInt("userId", 0)
            // A missing key yields the default 0, so an absent userId and an explicit 0 both fail
            // before the repository is called.
            if (userId == 0) return Result.failure()

            val repositoryResult = repository.refreshItem(userId)

            when (repositoryResult) {
                is FeatureResult.Success -> Result.success()
                is FeatureResult.Error -> return Result.failure(repositoryResult.error.toData())
                else -> Result.failure()
            }
        } catch (exception: Exception) {
            Result.failure(exception.toData())
        }
    }
}
