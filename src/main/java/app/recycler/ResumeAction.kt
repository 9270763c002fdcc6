/*
 * Wraps a Unit continuation as a no-argument function; calling it resumes the continuation with
 * Unit.
 */
package app.recycler

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

class ResumeAction(private val continuation: Continuation<Unit>) :
    () -> Unit {
    override fun invoke() {
        resume()
    }

    fun resume() {
        continuation.resume(Unit)
    }
}
