/*
 * Loads gift background colors and gift plugs from the API as shared flows, and schedules delayed
 * gift sends through WorkManager. Each flow makes its API call when first collected and then
 * shares the result in externalScope. Scheduling returns a work id that is later used to observe
 * or cancel the send.
 */
package app.comments

import android.app.Application
import android.graphics.Color
import androidx.lifecycle.LiveData
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.shareIn
import pl.fenrira.core.extensions.awaitApiResponse
import pl.fenrira.core.extensions.enqueueCallSuspend
import pl.fenrira.core.extensions.mapSkippingErrors
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.workers.GiftSenderWorker

class GiftRepository(
    private val application: Application,
    private val apiService: ApiService,
    externalScope: CoroutineScope,
) {

    private val workManager = WorkManager.getInstance(application)

    private val backgroundColorsFlow = flow {
        // Color.parseColor throws IllegalArgumentException for strings it cannot read, and each
        // conversion here runs inside mapSkippingErrors.
        apiService
            .getBackgroundColors("gifts")
            .enqueueCallSuspend { bgColors ->
                emit(
                    bgColors.result!!
                        .colors
                        .mapSkippingErrors { colorStr ->
                            Color.parseColor(colorStr)
                        }
                )
            }
    }

    /**
     * With SharingStarted.Lazily, sharing starts at the first collector and stays active in
     * externalScope; a replay of 15 hands late collectors the stored color list.
     */
    val backgroundColors = backgroundColorsFlow.shareIn(externalScope, ioDispatcher, 15)

    private val giftPlugsFlow = flow {
        apiService
            .getGiftPlugs()
            .enqueueCallSuspend { gifts ->
                val result = gifts.result!!
                // Male plugs come first, tagged gender "m", followed by female plugs tagged "f"; 2
                // male and 3 female plugs give a list of 5.
                emit(result.male.map { it.copy(gender = "m") } + result.female.map { it.copy(gender = "f") })
            }
    }

    val giftPlugs = giftPlugsFlow.shareIn(externalScope, ioDispatcher, 15)

    /**
     * The work waits delayMillis and runs only with a network connection; receiverLogin goes only
     * into the tag, so giftId 7 gives "GiftRepository:send:7:" plus the login.
     */
    fun enqueueGiftSend(giftId: Int, receiverLogin: String, plugId: Int, delayMillis: Long): UUID {
        val request = OneTimeWorkRequest.Builder(GiftSenderWorker::class.java)
            .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .setInputData(GiftSenderWorker.createInputData(giftId, plugId))
            .addTag(buildTag(giftId, receiverLogin))
            .build()
        workManager.enqueue(request)
        return request.id
    }

    fun cancelGiftSend(uuid: UUID) {
        WorkManager.getInstance(application).cancelWorkById(uuid)
    }

    fun getWorkInfo(id: UUID) : LiveData<WorkInfo> {
        return workManager.getWorkInfoByIdLiveData(id)
    }

    private fun buildTag(giftId: Int, receiverLogin: String) : String {
        return "${GiftRepository::class.simpleName}:send:${giftId}:${receiverLogin}"
    }

    companion object {
        private val ioDispatcher = SharingStarted.Lazily
    }

    /**
     * Calls sendGift with fixed false and null arguments and returns whatever awaitApiResponse
     * yields, with an empty handler.
     */
    suspend fun fetchAndProcessApi2(userId: Int, giftId: Int): Any? {
        val giftResponse = apiService.sendGift(userId, giftId, false, null)
        return giftResponse.awaitApiResponse {
            // Do nothing
        }
    }
}
