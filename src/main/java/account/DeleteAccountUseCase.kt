package account

/** Sends the account deletion request with its reason and signs out; a failure leaves the account as it was. */
interface DeleteAccountUseCase {
    suspend fun execute(reasonId: Int, motivationText: String?): Result<Unit>
}
