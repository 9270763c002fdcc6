package mobileservices

/** Tells whether the device's mobile services can be used, and lets the user fix them if not. */
interface AvailabilityChecker {
    val isAvailable: Boolean

    fun isUserResolvable(): Boolean

    suspend fun resolveAvailability(): ResolveResult

    enum class ResolveResult {
        DialogShown,
    }
}
