/*
 * Supplies the debounce timeout, a fixed 1000 milliseconds for every back stack entry.
 */
package pl.renlabex.app.ui

import androidx.navigation.NavBackStackEntry

internal object DefaultTimeoutLambda {
    fun timeoutOf(it: NavBackStackEntry) = 1000L
}
