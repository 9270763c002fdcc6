package availability

/**
 * True when mobile services can be used now; otherwise, if the user can fix them, asks the checker
 * to show its fix dialog, and answers false.
 */
suspend fun MobileServiceAvailability.isAvailable(): Boolean {
    if (isAvailable) return true
    if (isUserResolvable()) resolveAvailability()
    return false
}
