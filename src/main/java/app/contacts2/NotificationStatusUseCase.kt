package app.contacts2

/** Tells whether the app may show notifications. */
interface NotificationStatusUseCase {
    suspend fun hasPermission(): Boolean

    suspend operator fun invoke(): Boolean = hasPermission()
}
