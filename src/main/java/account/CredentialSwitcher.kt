package account

/** Changes the signed-in user's password on the server, then in the stored credential. */
interface CredentialSwitcher {
    suspend operator fun invoke(oldPassword: String, newPassword: String): Result<Unit>
}
