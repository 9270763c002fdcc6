/*
 * Tears down a user session in a fixed order, with each step switched on by a LogoutOptions flag:
 * unregistering the device with the server, cancelling network and socket traffic, wiping image
 * caches and local databases, and clearing notifications. The whole sequence runs under
 * NonCancellable, so cancelling the caller cannot stop it halfway. After the optional steps it
 * starts the KillProcess login flow and then calls the repository's logout. Cache clearing waits
 * up to ten seconds for an AppCompatActivity to be created before continuing.
 */
package app.session2

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.NotificationManagerCompat
import app.starrepository.PromoSource
import com.bumptech.glide.Glide
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import pl.fenrira.core.feature.user_vote.data.local.UserVoteDatabase
import pl.fenrira.core.features.SyncLocalBroadcastReceiver
import pl.fenrira.core.models.User
import pl.fenrira.core.services.FirebaseTokenProvider
import pl.fenrira.core.sync.responses.ApiResponse
import pl.fenrira.core.ui.interfaces.StateHandleController
import pl.fenrira.core.utils.ApiClient2
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.DatabaseHelper
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.interfaces.ActivityLauncher
import pl.fenrira.core.utils.interfaces.DecisionStateSource
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.LoginFlow
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.currentUser
import retrofit2.await
import okhttp3.OkHttpClient

class SessionLogout(
    private val application: Application,
    private val httpClient: OkHttpClient,
    private val socketClient: ExtendedFetcher,
    private val appDatabase: AppDatabase,
    private val userVoteDatabase: UserVoteDatabase,
    private val starRepository: PromoSource,
    private val decisionManager: DecisionStateSource,
    private val monitorSession: LoginFlow,
    private val sessionClient: SessionRepository,
) : SessionLogoutInterface {

    /**
     * Opened once when the object is built and reused by DatabaseHelper.clear during cache
     * cleanup.
     */
    private val writableDatabase = DatabaseHelper.getInstance(application).writableDatabase

    override suspend fun logout(options: LogoutOptions) {
        withContext(NonCancellable) {
            if (options.sendsLogoutRequest()) {
                // Read before any local data is cleared, because the unregister call needs this
                // user's sid.
                val user = sessionClient.currentUser { true }
                sendLogoutRequest(user)
            }

            if (options.disconnects()) {
                disconnectAndStopSync()
            }

            if (options.clearsCaches()) {
                clearGlideThenCleanup()
                waitTenSeconds()
            }

            if (options.cancelsNotifications()) {
                cancelNotifications()
            }

            // Emitted before sessionClient.logout, so the KillProcess state is published while the
            // session still exists.
            monitorSession.startFlow(LoginFlow.LoginState.KillProcess(null))

            sessionClient.logout()
        }
    }

    private suspend fun clearGlideThenCleanup() {
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the two
        // context switches.
        withContext(Dispatchers.Main) {
            Glide.get(application).clearMemory()
        }
        withContext(Dispatchers.IO) {
            Glide.get(application).clearDiskCache()
            DatabaseHelper.clear(writableDatabase)

            appDatabase.clearAllTables()

            userVoteDatabase.clearAllTables()

            starRepository.clearPromo()

            // Passing null resets the selected symbol, so no selection survives the wipe.
            decisionManager.selectSymbol(null)
        }
    }

    private suspend fun disconnectAndStopSync() {
        // Cancels every queued and running call on this client, so in-flight requests fail instead
        // of completing after logout.
        httpClient.dispatcher.cancelAll()

        socketClient.disconnect()

        SyncLocalBroadcastReceiver.releaseSyncManager()
    }

    private fun cancelNotifications() {
        NotificationManagerCompat.from(application).cancelAll()
    }

    private suspend fun waitTenSeconds() {
        // If no AppCompatActivity arrives within 10_000 ms, the wait is cancelled, null is
        // returned and logout carries on.
        withTimeoutOrNull(10_000) {
            awaitForegroundActivity()
        }
    }

    // Resumes once an AppCompatActivity is handed to the callback
    private suspend fun awaitForegroundActivity() = suspendCancellableCoroutine<Unit> { continuation ->
        ActivityLauncher.instance.invokeForCreated {
            // Only an AppCompatActivity resumes the coroutine and makes the callback return true;
            // any other activity returns false and the wait continues.
            if (it is AppCompatActivity) {
                val state = StateHandleController.create(it)
                if (state.restoreState(null) != null) {
                    state.saveState(null)
                }
                continuation.resume(Unit)
                true
            } else {
                false
            }
        }
    }

    private suspend fun sendLogoutRequest(user: User) {
        withContext(Dispatchers.IO) {
            try {
                val tokenProvider = FirebaseTokenProvider(application)
                // Pairs the token source's platform name with a freshly fetched token for the
                // unregister request.
                val (type, token) = tokenProvider.tokenSource.platformName to tokenProvider.fetchToken()
                (ApiClient2.getInstance().getApi().unregisterDevice(token, type, user.sid) as retrofit2.Call<ApiResponse?>).await()
            } catch (e: Exception) {
                // Rethrown so coroutine cancellation still propagates instead of being reported as
                // an error.
                if (e is CancellationException) {
                    throw e
                }
                // An IllegalStateException with the message "closed" ends the request silently
                // without reporting.
                if (e is IllegalStateException && e.message == "closed") {
                    return@withContext
                }
                // Any other failure is wrapped, reported, and swallowed, so logout continues.
                ErrorReporter.logException(Exception(e))
            }
        }
    }
}
