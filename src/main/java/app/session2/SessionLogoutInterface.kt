package app.session2

/** Ends the current session: the steps run are chosen by options. */
interface SessionLogoutInterface {
    suspend fun logout(options: LogoutOptions = LogoutOptions())
}
