package availability

import mobileservices.AvailabilityChecker

/**
 * True when mobile services can be used now; otherwise, if the user can fix them, asks the checker
 * to show its fix dialog, and answers false.
 */
suspend fun AvailabilityChecker.isAvailable(): Boolean {
    if (isAvailable) return true
    if (isUserResolvable()) resolveAvailability()
    return false
}
