/*
 * Returns the session data's copy built from its own user.
 */
package pl.fenrira.core.utils

import pl.fenrira.core.models.SessionData

object SessionDataUserOnly : (SessionData) -> SessionData {
    override fun invoke(v: SessionData): SessionData {
        return v.copy(v.user)
    }
}
