package app.verify

/** Opens a text message to address with body filled in. */
interface SmsSender {
    suspend operator fun invoke(address: String, body: String): Result<Unit>
}
