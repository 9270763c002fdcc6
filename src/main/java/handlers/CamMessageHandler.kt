package handlers

import android.view.View
import pl.fenrira.core.models.StaticProfilData

/** What a chat or cam message's views do: open the sender by login, or open a profile shown in the message. */
interface CamMessageHandler {
    fun onUserClick(view: View, userLogin: String?)
    fun onProfileClick(view: View, profile: StaticProfilData?)
}
