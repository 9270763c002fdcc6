/*
 * Wraps a Facebook access token as provider credentials tagged "facebook" with a one-entry data
 * map.
 */
package pl.fenrira.core.feature.auth.common.domain.model

class FacebookCredentials(val accessToken : String) : AuthCredentials.ProviderCredentials(
    type =  "facebook",
    data = mapOf(
        "access_token" to accessToken
    )
) {
    companion object
}
