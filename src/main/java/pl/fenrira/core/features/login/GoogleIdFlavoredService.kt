/*
 * Signs a user in with a Google ID token through the Credential Manager and publishes each step as
 * a State in the inherited mutableState. Construction clears any stored credential state and holds
 * the state at Loading until that finishes and NotStarted is posted. signIn then asks for a
 * credential with a fresh nonce, parseCredential turns the answer into Success or Error, and a
 * failed request goes through errorState. Work runs in coroutines whose job is a child of the
 * lifecycle owner's scope, so it stops with that lifecycle.
 */
package pl.fenrira.core.features.login

import android.content.Context
import androidx.activity.result.ActivityResultRegistry
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.Credential
import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.util.Base64Utils
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import logging.Logger2
import pl.fenrira.core.features.login.GoogleIdService.State
import pl.fenrira.core.features.login.GoogleIdService.State.Error
import pl.fenrira.core.features.login.GoogleIdService.State.Loading
import pl.fenrira.core.features.login.GoogleIdService.State.NotStarted
import pl.fenrira.core.features.login.GoogleIdService.State.Success
import pl.fenrira.core.utils.ErrorReporter
import standin.signin.CredentialStandIn
import standin.signin.SignInStandIn
import app.resources.StringRes
import config.IdServiceConfig
import java.security.SecureRandom
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext

internal class GoogleIdFlavoredService(
    private val activityContext: FragmentActivity,
    applicationContext: Context = activityContext.applicationContext,
    lifecycleOwner: LifecycleOwner = activityContext,
    registry: ActivityResultRegistry = activityContext.activityResultRegistry
) : GoogleIdService(applicationContext, lifecycleOwner, registry),
    CoroutineScope {

    /** As the older log-in activities make it (BaseFragmentActivity); this version has only the default set-up. */
    constructor(
        applicationContext: Context,
        activity: FragmentActivity,
        registry: ActivityResultRegistry,
        @Suppress("UNUSED_PARAMETER") config: IdServiceConfig
    ) : this(activity, applicationContext, activity, registry)

    companion object {
        private fun Exception.toState(): State = errorState(this)
        private fun String.Companion.randomString(byteArraySize: Int): String =
            secureRandomString(byteArraySize)

        // Maps an error to a state by its message. A message containing "cancelled" in any case,
        // such as "Sign-in Cancelled", yields NotStarted so the caller sees no error; any other
        // message, or none, yields Error(e).
        private fun errorState(e: Exception): State {
            return when {
                e.message?.contains("cancelled", ignoreCase = true) == true -> NotStarted
                else -> Error(e)
            }
        }

        // Fills the given number of bytes from SecureRandom and encodes them as URL-safe Base64;
        // signIn asks for 32 bytes, so each nonce carries 256 random bits.
        private fun secureRandomString(byteArraySize: Int): String {
            val byteArray = ByteArray(byteArraySize)
            SecureRandom().nextBytes(byteArray)
            return Base64Utils.encodeUrlSafe(byteArray)
        }
    }

    /**
     * A SupervisorJob whose parent is the lifecycle scope's job, so it is cancelled when that
     * scope ends, and one failed launch does not cancel the others.
     */
    private val job = SupervisorJob(lifecycleOwner.lifecycleScope.coroutineContext[Job])
    override val coroutineContext: CoroutineContext =
        lifecycleOwner.lifecycleScope.coroutineContext + job
    private val webClientId: String = applicationContext.getString(StringRes.default_web_client_id)
    private val scopes: List<Scope> = listOf(
        Scope("profile"),
        Scope("https://www.googleapis.com/auth/user.birthday.read"),
        Scope("https://www.googleapis.com/auth/user.gender.read")
    )
    private val photoScopes: List<Scope> =
        listOf(Scope("https://www.googleapis.com/auth/photoslibrary.readonly"))
    private val credentialManager = if (SignInStandIn.isSet()) CredentialStandIn(activityContext) else CredentialManager.create(activityContext)

    init {
        // Runs before any signIn call can, and leaves the state at Loading until the clear
        // finishes, so an early signIn returns at once.
        clearCredentials()
    }

    override fun signIn() {
        // Drops a second call while a request, or the initial clear, is still running.
        if (mutableState.value is Loading) return
        mutableState.value = Loading
        val nonce = String.randomString(32)
        val signInWithGoogleOption: GetSignInWithGoogleOption =
            GetSignInWithGoogleOption.Builder(webClientId)
                .setNonce(nonce)
                .build()

        val request = GetCredentialRequest(listOf(signInWithGoogleOption))
        // The request suspends until the user finishes the system sheet; postValue then delivers
        // the resulting state on the main thread.
        launch {
            try {
                val result = credentialManager.getCredential(
                    context = activityContext,
                    request = request
                )
                val credential = result.credential
                mutableState.postValue(parseCredential(credential, nonce))
            } catch (e: GetCredentialException) {
                ErrorReporter.logException(e)
                mutableState.postValue(e.toState())
            }
        }
    }

    private suspend fun parseCredential(
        credential: Credential,
        nonce: String,
    ): State {
        // Only a custom credential of the Google ID token type is parsed. Any other credential
        // becomes Error, because its message does not contain "cancelled".
        if (credential is CustomCredential && credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) {
            return try {
                val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                val idToken = googleIdTokenCredential.idToken
                val id = googleIdTokenCredential.id
                // The token itself is kept out of the log.
                Logger2.log(
                    """
                    signIn(
                        idToken=<hidden>,
                        id=$id,
                        accessToken=null
                        )
                    """.trimIndent()
                )
                Success(
                    idToken, id, ""
                )
            } catch (e: GoogleIdTokenParsingException) {
                Error(e)
            }
        } else {
            // Catch any unrecognized custom credential type here.
            return IllegalStateException("Not supported credentials").toState()
        }
    }

    fun clearCredentials() {
        mutableState.value = Loading
        launch {
            try {
                try {
                    // A failed clear is logged and otherwise ignored, since the state that follows
                    // is NotStarted either way.
                    credentialManager.clearCredentialState(ClearCredentialStateRequest())
                } catch (e: Exception) {
                    // Rethrown so that cancelling the scope stops the coroutine; the finally below
                    // still posts NotStarted in that case.
                    if (e is CancellationException) {
                        throw e
                    }
                    ErrorReporter.logException(e)
                }
            } finally {
                mutableState.postValue(NotStarted)
            }

        }
    }
}
