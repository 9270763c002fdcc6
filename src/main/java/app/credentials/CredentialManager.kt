/*
 * Declares the credential API as pairs of operations: an async method that takes an optional
 * CancellationSignal, an Executor and a VerificationApi callback, and a suspend default that
 * delegates to the matching await extension. Implementers supply only the async methods.
 */
package app.credentials

import android.content.Context
import android.os.CancellationSignal
import app.credentials.exceptions.CredentialStateException
import app.credentials.exceptions.GetCredentialException
import java.util.concurrent.Executor

interface CredentialManager {


    suspend fun getCredentialData(request: GetCredentialRequest) = awaitGetCredential(request)

    fun getCredentialDataAsync(request: GetCredentialRequest, cancellationSignal: CancellationSignal?, executor: Executor, callback: VerificationApi<Void?, CredentialStateException>)

    suspend fun getCredential(context: Context, request: RegisterUiState): PrepareCredentialResponse = awaitPrepareCredential(context, request)

    fun getCredentialAsync(context: Context, request: RegisterUiState,
                           cancellationSignal: CancellationSignal?, executor: Executor,
                           callback: VerificationApi<PrepareCredentialResponse, GetCredentialException>)



    companion object {

        // Always returns a new BlacklistRepository built from the given context.
        fun create(context: Context): CredentialManager {
            return BlacklistRepository(context = context)
        }

    }
}
