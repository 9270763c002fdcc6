/*
 * Sends one gift to a receiver through the gift repository and reports the outcome as a
 * WorkManager result. createInputData builds both the input and the success output, so observers
 * get the same ids back. A missing session, a missing id and repository errors all end in failure,
 * with exception details attached when an exception was thrown.
 */
package pl.fenrira.core.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import app.comments.GiftRepository
import app.feature.FeatureResult
import pl.fenrira.core.extensions.toData
import pl.fenrira.core.models.Session
import pl.fenrira.core.utils.ServiceLocator

class GiftSenderWorker(
    appContext: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(appContext.applicationContext, workerParameters) {

    companion object GiftWorkerCompanion {

        /**
         * doWork rejects an id of 0, so callers must pass nonzero ids.
         */
        fun createInputData(receiverId: Int, giftId: Int) =
            Data.Builder().put("receiverId", receiverId)
                .put("giftId", giftId).build()
    }

    private val giftRepository: GiftRepository = ServiceLocator.giftRepository

    override suspend fun doWork(): ListenableWorker.Result {
        try {
            val sid = Session.getCurrentUser(applicationContext).sid
            // With no session id the work fails with no output data and without calling the
            // repository.
            if (sid.isNullOrEmpty()) {
                return ListenableWorker.Result.failure()
            }
            val receiverId = inputData.getInt("receiverId", 0)
            val giftId = inputData.getInt("giftId", 0)
            // getInt falls back to 0 for absent keys, so a missing id fails through the catch.
            if (receiverId == 0 || giftId == 0) {
                throw IllegalArgumentException()
            }
            when (val result = giftRepository.fetchAndProcessApi2(receiverId, giftId)) {
                is FeatureResult.Success<*> -> {
                    return ListenableWorker.Result.success(createInputData(receiverId, giftId))
                }

                is FeatureResult.Error<*> -> {
                    throw result.error
                }

                else -> {
                    return ListenableWorker.Result.failure()
                }
            }
        } catch (e: Exception) {
            // The cause is used when there is one, so a wrapped error reports its underlying
            // exception.
            return ListenableWorker.Result.failure((e.cause ?: e).toData())
        }
    }
}
