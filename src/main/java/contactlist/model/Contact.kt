package contactlist.model

import pl.fenrira.core.models.DecisionSymbol

/** One person on the private-message contact list, as the list shows it. */
data class Contact(
    val id: Int,
    val nickname: String?,
    val avatar: String?,
    val star: Int,
    val timestamp: Long,
    val isOnline: Boolean,
    val messages: Int,
    val messagesAll: Int,
    val isFavorite: Boolean,
    val isVisible: Boolean,
    val lastMessage: LastMessage? = null,
    val lastTip: LastTip? = null,
    val decisions: DecisionPair? = null,
)

/** The last message exchanged with a contact. */
data class LastMessage(val label: String, val timestamp: Long, val text: String, val type: String?)

/** The last tip exchanged with a contact. */
data class LastTip(val value: Int, val timestamp: Long)

/** Both sides' decisions about each other; null where none was made. */
data class DecisionPair(val myDecision: DecisionSymbol?, val theirDecision: DecisionSymbol?)
