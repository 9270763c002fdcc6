/*
 * Declares a Facebook login service. Callers start logIn or logOut and then watch the result
 * LiveData, which moves through the Idle, Loading, Success, Failure and Cancelled states.
 */
package pl.fenrira.core.auth.facebook

import androidx.lifecycle.LiveData
import pl.fenrira.core.models.ConsumableHandle
import pl.fenrira.core.models.FbImage

interface FacebookIdService {
    val result: LiveData<Result>

    fun logIn()
    fun logOut()

    sealed class Result : ConsumableHandle<Result>() {
        // Each state is its own content, so peeking at the consumable handle gives back the state
        // object itself.
        override fun peekContent() = this

        object Idle : Result()
        object Loading : Result()
        data class Success(val accessToken: String, val images: List<FbImage>?) : Result()
        class Failure(val reason: Throwable) : Result()
        object Cancelled : Result()
    }

    data class Parameters(val permissions: List<String>, val graphPath: String)
}
