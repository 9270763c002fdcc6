package mobileservices

/** Gives a device integrity token for a request nonce; type names the attestation platform. */
interface ImageLoaderService {
    val type: String

    suspend fun requestIntegrityToken(nonce: String?): Result<String>
}
