package app.session2

/**
 * callApi false: the server is not told (it already ended the session). isExplicit false: the
 * logout was not asked for by the user (e.g. the account is gone), so no request is sent either.
 */
data class LogoutOptions(val callApi: Boolean = true, val isExplicit: Boolean = true) {
    fun sendsLogoutRequest(): Boolean = callApi && isExplicit

    fun disconnects(): Boolean = true

    fun clearsCaches(): Boolean = true

    fun cancelsNotifications(): Boolean = true
}
