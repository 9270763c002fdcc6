/*
 * Wires the messaging components by hand and takes shared repositories from ServiceLocator.
 * createMessageReceiver builds the CoreService that createMessageRepository expects as its
 * messageReceive argument, so the receiver must be created first and passed in. The one
 * socketClient is shared by the repository, its MessageSender and its GiftService.
 */
package app.di.core

import android.app.Application
import app.gifts.CoreService
import app.gifts.GiftService
import app.gifts.MessageSender
import app.gifts.MessageSyncService
import app.messaging.room.RemoteConfigSource
import app.messaging.room.SendRepository
import kotlinx.coroutines.Dispatchers
import pl.fenrira.core.utils.AppDatabase
import pl.fenrira.core.utils.MessagingManager
import pl.fenrira.core.utils.ServiceLocator
import pl.fenrira.core.utils.Serializer
import pl.fenrira.core.utils.interfaces.ChatDataSource
import pl.fenrira.core.utils.interfaces.ExtendedFetcher
import pl.fenrira.core.utils.interfaces.SessionRepository

object CoreModule2 {
    /**
     * Dispatchers.IO is passed in as the dispatcher the service receives.
     */
    fun createMessageReceiver(app: Application): CoreService{
        return MessageSyncService(app,
            ServiceLocator.contactRepository,
            ServiceLocator.contactListSync,
            ServiceLocator.userRepository,
            Dispatchers.IO
        )
    }

    /**
     * sessionClient reaches only GiftService; each call creates a new MessageSender and a new
     * GiftService for the returned MessagingManager.
     */
    fun createMessageRepository(
        app: Application, database: AppDatabase, socketClient: ExtendedFetcher,
        sessionClient: SessionRepository, jsonConverter: Serializer,
        messageReceive: CoreService
    ): ChatDataSource {
        return MessagingManager(app,
            database, socketClient, jsonConverter,
            messageReceive,
            ServiceLocator.contactRepository,
            MessageSender(socketClient),
            GiftService(socketClient, sessionClient)
        )
    }
    /**
     * Returns a new RemoteConfigSource on each call.
     */
    fun createFeatureFactory(): SendRepository {
        return RemoteConfigSource()
    }

}
