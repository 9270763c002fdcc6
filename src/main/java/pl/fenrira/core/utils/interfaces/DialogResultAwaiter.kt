/*
 * A suspending wait for one result, given as an integer.
 */
package pl.fenrira.core.utils.interfaces

interface DialogResultAwaiter {
    suspend fun awaitResult(): Int
}
