package pl.fenrira.core.utils.interfaces

import kotlinx.coroutines.flow.Flow
import pl.fenrira.core.models.SessionData

/**
 * Session login, logout, refresh and persistence as suspending calls.
 */
interface SessionRepository {

    val data: Flow<SessionData>

    suspend fun updateData(update: SessionData.() -> SessionData)

    suspend fun currentSession(): SessionData

    suspend fun logout()

    suspend fun restore(): Boolean

    suspend fun saveSession(update: SessionData)
}
