package pl.fenrira.core.sync.upload

import pl.fenrira.core.models.User

internal object UserAcceptor : (User) -> Boolean {
    /**
     * Accepts every user, so whichever user is current supplies the upload sid.
     */
    override fun invoke(user: User): Boolean = true
}
