package socket.manager

import io.socket.client.IO

/**
 * What the socket connects with: the node server's address (token) and the connection options,
 * which carry the session id.
 */
class SocketSession(val token: String?, val options: IO.Options) {

    /** Gives the session to connect with; may suspend while it is read. */
    interface SessionProvider {
        suspend fun fetch(): SocketSession
    }
}
