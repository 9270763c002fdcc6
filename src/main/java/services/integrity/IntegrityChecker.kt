/*
 * Requests a Play Integrity token for a caller-supplied nonce and returns it wrapped in a Result.
 * The nonce sent is the package name and the caller's nonce joined by a space, Base64-encoded
 * URL-safe without padding or line breaks. Any exception is reported to ErrorReporter and returned
 * as Result.failure rather than thrown.
 */
package services.integrity

import android.content.Context
import android.util.Base64
import mobileservices.ImageLoaderService
import com.google.android.play.core.integrity.IntegrityManagerFactory
import com.google.android.play.core.integrity.IntegrityTokenRequest
import pl.fenrira.core.utils.ErrorReporter
import kotlinx.coroutines.tasks.await

class IntegrityChecker(private val appContext: Context) : ImageLoaderService {
    override val type = "android"

    override suspend fun requestIntegrityToken(nonce: String?): Result<String> {
        return try {
            // A null nonce is rendered by the string template as the text "null"; package "a.b"
            // with nonce "x" gives "a.b x".
            val unencodedNonce = "${appContext.packageName} $nonce".toByteArray()
            val encodedNonce = Base64.encodeToString(unencodedNonce, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
            val integrityManager = IntegrityManagerFactory.create(appContext)
            // Google Cloud project number of the app
            Result.success(integrityManager.requestIntegrityToken(IntegrityTokenRequest.builder()
                .setCloudProjectNumber(0L)
                        .setNonce(encodedNonce).build()).await().token())
        } catch (e: Exception) {
            ErrorReporter.logException(e)
            Result.failure(e)
        }
    }
}
