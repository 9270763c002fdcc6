package app.messaging.room

import kotlinx.coroutines.flow.Flow

/** When the given user was last seen typing to the signed-in user. */
interface TypingSource {
    fun typingFor(userId: Int): Flow<Long?>
}
