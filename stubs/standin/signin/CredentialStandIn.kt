/*
 * Stands in for the device's credential provider behind androidx.credentials' CredentialManager, for
 * Google's sign-in (it needs Play services or the system's credential service and Google's servers; here
 * its calls never return). With the setting signin.standin (SignInStandIn), GoogleIdFlavoredService gets
 * this in place of CredentialManager.create's manager. Clearing the credential state ends at once; a
 * request for Google's sign-in answers a Google ID-token credential for the device's first Google account
 * (AccountManager, type com.google): an unsigned JWT whose claims name the account (sub, email, and as
 * given_name the address's first word) and carry the request's client id and nonce. Without such an
 * account it fails as the real one does. Other calls go to the real manager.
 */
package standin.signin

import android.accounts.AccountManager
import android.content.Context
import androidx.credentials.ClearCredentialStateRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.NoCredentialException
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import java.math.BigInteger
import java.security.MessageDigest
import org.json.JSONObject

class CredentialStandIn(context: Context) : CredentialManager by CredentialManager.create(context) {

    override suspend fun clearCredentialState(request: ClearCredentialStateRequest) {}

    override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
        val option = request.credentialOptions.filterIsInstance<GetSignInWithGoogleOption>().firstOrNull()
        val account = AccountManager.get(context).getAccountsByType("com.google").firstOrNull()
        if (option == null || account == null) throw NoCredentialException("Brak konta Google na tym urządzeniu")
        // Google's subject id is a number that stays with the account
        val sub = BigInteger(1, MessageDigest.getInstance("SHA-256").digest(account.name.toByteArray())).toString().take(21)
        val idToken = unsignedJwt(JSONObject().put("aud", option.serverClientId).put("sub", sub).put("nonce", option.nonce), account.name)
        return GetCredentialResponse(GoogleIdTokenCredential.Builder().setId(account.name).setIdToken(idToken).build())
    }
}
