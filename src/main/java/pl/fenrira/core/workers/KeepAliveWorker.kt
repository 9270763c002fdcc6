/*
 * Sends a keep-alive with the user's location and time zone, but only when a session exists, the
 * server-set resumption time has passed, ads consent allows requests and the last send is old
 * enough. The server's answer can stop keep-alive through the repository or set a new resumption
 * time in the session. Every exception is caught and turned into a failure, and a 404 also stops
 * keep-alive.
 */
package pl.fenrira.core.workers

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import entrypoints.KeepAliveWorkerComponent
import dagger.hilt.android.EntryPointAccessors
import app.ads.AdsConsentManager
import kotlinx.coroutines.CancellationException
import logging.Logger2
import pl.fenrira.core.App
import pl.fenrira.core.models.Counters
import pl.fenrira.core.models.Session
import pl.fenrira.core.sync.responses.KeepAliveApiResponse
import pl.fenrira.core.utils.ApiClient
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.interfaces.SyncTask
import retrofit2.HttpException
import java.util.TimeZone

class KeepAliveWorker(
    appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object KeepAliveWorkerCompanion

    private val keepAliveRepository: SyncTask = EntryPointAccessors.fromApplication(
        applicationContext,
        KeepAliveWorkerComponent::class.java
    ).keepAliveRepository()

    override suspend fun doWork(): ListenableWorker.Result {
        try {
            Logger2.debug("KeepAliveWorker: doWork")
            val currentUser = Session.getCurrentUser(applicationContext)
            if (currentUser.sid.isNullOrEmpty()) {
                // Without a session id, keep-alive is stopped entirely and this run fails.
                keepAliveRepository.stop()
                return ListenableWorker.Result.failure()
            }
            // check is it still time for resumption
            if (Counters.getCurrentTimestamp() < currentUser.timestampResumption) {
                // Before the resumption time given by the server, the run succeeds without sending
                // anything.
                return ListenableWorker.Result.success()
            }
            // check is time to send keep alive and there is consent
            if (
                (AdsConsentManager.getInstance(applicationContext).getState().value as? AdsConsentManager.ConsentState.Updated)?.canRequestAds == true &&
                currentUser.keepAliveDatetimeLast < Counters.getCurrentTimestamp() - 5 * 60
            ) {
                // The gap is 5 * 60 in the units of Counters.getCurrentTimestamp: with the current
                // time at 1000, a last send at 699 qualifies and one at 700 does not.
                currentUser.keepAliveDatetimeLast = Counters.getCurrentTimestamp()
            } else {
                return ListenableWorker.Result.success()
            }
            // Sends the stored longitude and latitude together with the device's default time zone
            // id.
            val response = ApiClient.instance.api.keepAlive(
                currentUser.lng,
                currentUser.lat,
                TimeZone.getDefault().id
            )
            // The session is read again after the network call, and this fresh copy is the one
            // saved below.
            val actualSessionStore = Session.getCurrentUser(applicationContext)
            if (response.isOk()) {
                // The cast assumes an ok response carries KeepAliveApiResponse.Result; any other
                // type throws, and the general catch reports it.
                val result = response.result as KeepAliveApiResponse.Result
                // The stop flag wins; a resumption time is stored only when it is positive.
                if (result.stop) {
                    keepAliveRepository.stop()
                } else if (result.timestampResumption > 0) {
                    actualSessionStore.timestampResumption = result.timestampResumption
                }
            }
            // The session is saved even when the response is not ok.
            Session.setCurrentUser(actualSessionStore, applicationContext)
            return ListenableWorker.Result.success()
        } catch (e: CancellationException) {
            // Cancellation is caught and becomes a failure result instead of propagating.
            return ListenableWorker.Result.failure()
        } catch (e: HttpException) {
            // Only HTTP 404 stops keep-alive; other HTTP codes fail this run without being
            // reported.
            if (e.code() == 404) {
                keepAliveRepository.stop()
            }
            return ListenableWorker.Result.failure()
        } catch (e: Exception) {
            // Any other exception goes to the error reporter before the run fails.
            ErrorReporter.logException(e)
            return ListenableWorker.Result.failure()
        }
    }
}
