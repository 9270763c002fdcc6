package account

/** Changes the signed-in user's login on the server, then in the session and the stored credential. */
interface ChangeLoginUseCase {
    suspend operator fun invoke(login: String): Result<Unit>
}
