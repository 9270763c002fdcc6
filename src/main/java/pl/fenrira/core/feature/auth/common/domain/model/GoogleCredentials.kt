/*
 * Wraps Google tokens as provider credentials tagged "google"; the data map keeps an id_token
 * entry even when idToken is null.
 */
package pl.fenrira.core.feature.auth.common.domain.model

class GoogleCredentials(val accessToken: String, val idToken : String?) : AuthCredentials.ProviderCredentials(
    type = "google",
    data = mapOf(
        "access_token" to accessToken,
        "id_token" to idToken
    )
) {
    companion object
}
