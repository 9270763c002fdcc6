/*
 * Turns the sign-in result streams of the Facebook and Google services into suspend calls. Each
 * function attaches a forever observer, starts the login, and suspends until the first Success or
 * Failure/Error value arrives, then detaches the observer and returns that value. Any other
 * emitted value is ignored and keeps the coroutine waiting.
 */
package app.auth

import androidx.lifecycle.Observer
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import pl.fenrira.core.auth.facebook.FacebookIdService
import pl.fenrira.core.features.login.GoogleIdService

suspend fun FacebookIdService.awaitFacebookLogin(): FacebookIdService.Result {
    var observer: Observer<FacebookIdService.Result>? = null
    val value = suspendCoroutine<FacebookIdService.Result> { cont ->
        observer = Observer<FacebookIdService.Result> {
            if (it is FacebookIdService.Result.Success || it is FacebookIdService.Result.Failure) {
                cont.resume(it)
            }
        }
        // The observer is attached before logIn() starts, so a result emitted during the call
        // still reaches it.
        result.observeForever(observer)

        logIn()
    }
    // Removal runs only after the coroutine resumes, so the observer stays attached for the whole
    // wait.
    observer?.let { result.removeObserver(it) }
    return value
}

suspend fun GoogleIdService.awaitGoogleIdToken(): GoogleIdService.State {
    var observer: Observer<GoogleIdService.State>? = null
    val value = suspendCoroutine<GoogleIdService.State> { cont ->
        observer = Observer<GoogleIdService.State> {
            if (it is GoogleIdService.State.Success || it is GoogleIdService.State.Error) {
                cont.resume(it)
            }
        }
        state.observeForever(observer)

        signIn()
    }
    observer?.let { state.removeObserver(it) }
    return value
}
