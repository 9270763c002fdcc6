package socket.manager

import android.content.Context
import io.socket.client.IO
import pl.fenrira.core.models.Session

/** Reads the signed-in user's node server address and session id from the saved session. */
class SessionSource(private val context: Context) {

    fun read(): SocketSession {
        val user = Session.getCurrentUser(context)
        val options = IO.Options().apply { auth = mapOf("sid" to user?.sid.orEmpty()) }
        return SocketSession(user?.nodeURL, options)
    }
}
