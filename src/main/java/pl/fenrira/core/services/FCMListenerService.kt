/*
 * Routes Firebase Cloud Messaging callbacks into a PushMessageService, which onCreate builds once
 * from the injected dependencies. Each incoming message's data map and each new device token goes
 * to that service inside a coroutine on this service's own scope. The scope runs on
 * Dispatchers.Default under a SupervisorJob, so one failed call does not cancel the others. Each
 * call is limited to 10 seconds, and any other exception is passed to ErrorReporter. pushService
 * is lateinit, so onCreate must run before any callback.
 */
package pl.fenrira.core.services

import app.feed.AnalyticsGateway
import app.feed.StarActionHandler
import app.notify.NotificationSender
import app.session2.SessionLogoutInterface
import auth2.AuthRepository
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import pl.fenrira.core.utils.ErrorReporter
import pl.fenrira.core.utils.interfaces.AsyncRequest
import pl.fenrira.core.utils.interfaces.ChatDataSource
import pl.fenrira.core.utils.interfaces.SessionRepository
import pl.fenrira.core.utils.interfaces.SyncTask
import kotlin.coroutines.CoroutineContext

/**
 * FCM entry point. Hilt injects the fields before `onCreate`, which builds the
 * [PushMessageService] that handles incoming messages and token updates.
 */
@AndroidEntryPoint
class FCMListenerService : Hilt_FCMListenerService(),
    CoroutineScope {
    companion object {
    }

    @Inject
    lateinit var messenger: ChatDataSource

    @Inject
    lateinit var preferenceManager: AsyncRequest

    @Inject
    lateinit var signOutUseCase: SessionLogoutInterface

    @Inject
    lateinit var sessionClient: SessionRepository

    @Inject
    lateinit var starClubNotificationContract: StarActionHandler.Factory

    @Inject
    lateinit var dispatcher: AnalyticsGateway

    @Inject
    lateinit var notificationService: NotificationSender

    @Inject
    lateinit var keepAliveManager: SyncTask

    private lateinit var pushService: PushMessageService
    /**
     * The getter is evaluated on each launch, and job, declared below, is already set by
     * construction time.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job
    /**
     * With a supervisor job, a child that fails does not cancel its sibling coroutines.
     */
    private val job = SupervisorJob()

    override fun onCreate() {
        super.onCreate()
        // This runs after super.onCreate so the Hilt-injected lateinit fields are set when they
        // are passed in. AuthRepository wraps the same sessionClient that is also passed on its
        // own.
        pushService = PushMessageService(
            this, keepAliveManager, messenger, preferenceManager,
            signOutUseCase,
            verifiedClient = AuthRepository.create(
                sessionClient
            ),
            sessionClient,
            notificationService,
            starClubNotificationContract
        )
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // The data map is read here, before the launch, so the coroutine holds only the map and
        // not the message.
        val data = message.data
        launch {
            try {
                // withTimeout(10000) cancels the handler after 10 seconds by throwing
                // TimeoutCancellationException, which is a CancellationException.
                withTimeout(10000) {
                    pushService.onMessageReceived(data)
                }
            } catch (t: Exception) {
                // Cancellation, including a timeout, is rethrown so the coroutine ends as
                // cancelled instead of being logged as an error.
                if (t is CancellationException) throw t
                ErrorReporter.logException(t)
            }
        }
    }

    override fun onNewToken(deviceToken: String) {
        super.onNewToken(deviceToken)
        launch {
            try {
                withTimeout(10000) {
                    // Every token that arrives here is registered under the FCM provider.
                    pushService.registerDevice(deviceToken, provider = PushMessageService.PushProvider.FcmProvider)
                }
            } catch (t: Exception) {
                if (t is CancellationException) throw t
                ErrorReporter.logException(t)
            }
        }
    }

}
