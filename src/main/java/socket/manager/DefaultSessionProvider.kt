package socket.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads the session from [source] off the main thread. */
class DefaultSessionProvider(private val source: SessionSource) : SocketSession.SessionProvider {
    override suspend fun fetch(): SocketSession = withContext(Dispatchers.IO) { source.read() }
}
