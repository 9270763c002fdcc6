/*
 * Stands in for the Play Integrity service (com.google.android.play:integrity), which is served but needs
 * the Play Store on the device and Google's servers, neither of which can be had here: the app's
 * integrity checks would always fail and registration could never finish. When the setting
 * integrity.standin is "true" (IntegrityStandIn.start() sets it), the app's component hands this in
 * for mobileservices.ImageLoaderService: it answers every request with a token made from the
 * request's nonce, which the API stand-in takes like any other.
 */
package standin.integrity

import java.security.MessageDigest
import mobileservices.ImageLoaderService
import standin.StandInSetting

class IntegrityStandIn : ImageLoaderService {
    override val type = "android"

    override suspend fun requestIntegrityToken(nonce: String?): Result<String> {
        val digest = MessageDigest.getInstance("SHA-256").digest("$nonce".toByteArray())
        return Result.success("standin." + digest.joinToString("") { "%02x".format(it) })
    }

    companion object : StandInSetting("integrity.standin")
}
