/*
 * Keeps one shared ErrorReporter per message key, built by enqueuing a MessageSyncTask, and closes
 * or disposes all of them on close. The lock lives in the companion object, so it is shared by
 * every instance.
 */
package app.messaging.room

import app.sync.MessageSyncTask
import java.io.Closeable
import pl.fenrira.core.models.MessageData
import pl.fenrira.core.sync.ErrorReporter
import pl.fenrira.core.utils.interfaces.ApiService
import pl.fenrira.core.utils.interfaces.Disposable2

class MessageSyncCache(
    private val api: ApiService,
) : MessageImageProviderFactory {

    private val cache = HashMap<Long, ErrorReporter>()

    override fun syncFor(message: MessageData): ErrorReporter {
        synchronized(lock) {
            return cache.getOrPut(keyOf(message)) {
                enqueue(MessageSyncTask(api, message)).share(true)
            }
        }
    }

    override fun close() {
        synchronized(lock) {
            cache.mapValues { (_, value) ->
                when (value) {
                    is Closeable -> value.close()
                    is Disposable2 -> value.onDispose()
                }
            }
            cache.clear()
        }
    }

    companion object {

        private val lock = Any()

        /**
         * The key is the datetime alone, so two messages with the same datetime get the same
         * cached reporter.
         */
        private fun keyOf(data: MessageData): Long {
            return data.datetime
        }
    }
}
