package pl.fenrira.core.extensions

import androidx.navigation.NavController

/** Navigates up like navigateUp; any Throwable becomes false instead of propagating. */
fun NavController.navigateUpSafely(): Boolean {
    return try {
        navigateUp()
    } catch (e: Throwable) {
        false
    }
}

/**
 * Navigates to [destinationId] unless it is already the current destination; an action or
 * destination the current graph does not know is ignored instead of thrown.
 */
fun NavController.navigateSafely(destinationId: Int, args: android.os.Bundle? = null) {
    if (currentDestination?.id == destinationId) return
    try {
        navigate(destinationId, args)
    } catch (e: IllegalArgumentException) {
        logging.Logger2.logError(e)
    }
}
