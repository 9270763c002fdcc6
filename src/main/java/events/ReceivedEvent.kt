package events

import android.content.Context
import org.json.JSONObject
import pl.fenrira.core.utils.AppDatabase

/** A "received" socket event (uid: who read, uidto: us): its sender has read our messages, so all we sent them is marked read. */
fun JSONObject.handle(currentUserId: Int, context: Context) {
    val from = optInt("uid")
    if (from == 0 || from == currentUserId) return
    AppDatabase.getDatabase(context).messageBufferDao().countMessages(from)
}
