/*
 * On a failed decision, sets the profile details LiveData to false and logs the throwable; the
 * message is ignored.
 */
package app.feature

import logging.Logger2

private class SetDecisionErrorHandler(private val profile: ProfileViewModel) : (String?, Throwable) -> Unit {
    override fun invoke(message: String?, err: Throwable) {
        profile.profileDetailsLiveData.set(false)
        Logger2.logError(err)
    }
}
