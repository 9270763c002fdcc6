/*
 * Outcome type: success with id and message, failure with optional cause, or a cancellable handle.
 */
package app.gifts

sealed interface Result {
    data class Successful(val id: Long, val message: String) : Result
    data class Failed(val error: Throwable?) : Result

    fun interface Cancellable : Result, Handle
}
