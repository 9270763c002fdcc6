package app.integrity

import app.integrity.data.IntegrityResult
import auth.IntegrityHelper
import auth.TokenHelper
import mobileservices.ImageLoaderService

/** Requests an integrity token for the given nonce and pairs it with the service's type. */
suspend fun ImageLoaderService.requestIntegrity(nonce: String): IntegrityResult =
    requestIntegrityToken(nonce).fold(
        onSuccess = { token -> IntegrityResult.Success(IntegrityHelper(type), TokenHelper(token)) },
        onFailure = { error -> IntegrityResult.Failure(error) },
    )
