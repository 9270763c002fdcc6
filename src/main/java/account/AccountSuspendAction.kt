package account

/** Suspends the signed-in user's account and signs out; a failure leaves the account as it was. */
interface AccountSuspendAction {
    suspend fun execute(): Result<Unit>
}
