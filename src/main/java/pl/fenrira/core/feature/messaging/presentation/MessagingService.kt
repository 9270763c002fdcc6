/*
 * Ties the chat data source to the service's lifetime: onCreate gives it a handle from a new
 * CancelController, and onDestroy cancels that controller.
 */
package pl.fenrira.core.feature.messaging.presentation

import android.content.Intent
import androidx.lifecycle.LifecycleService
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import pl.fenrira.core.utils.CancelController
import pl.fenrira.core.utils.interfaces.ChatDataSource
import pl.fenrira.core.utils.interfaces.ExtendedFetcher

@AndroidEntryPoint
class MessagingService : Hilt_MessagingService() {
    private lateinit var cancellationTokenSource: CancelController
    @Inject
    lateinit var messageRepository: ExtendedFetcher

    @Inject
    lateinit var manager: ChatDataSource


    override fun onCreate() {
        super.onCreate()
         cancellationTokenSource = CancelController()
        // Hilt fills the @Inject fields inside super.onCreate(), so manager can only be used after
        // that call.
        manager.setCallback(cancellationTokenSource.getHandle())

    }

    override fun onDestroy() {
        super.onDestroy()
        cancellationTokenSource.cancel()

    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // START_STICKY asks Android to restart the service after it is killed, passing a null
        // intent.
        return START_STICKY

    }

}
