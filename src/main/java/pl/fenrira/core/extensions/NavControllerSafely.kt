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
