/*
 * Tries each wrapped source in list order and returns the first non-null result, or null if none
 * gives one.
 */
package pl.fenrira.core.feature.auth.common.data

import auth2.AuthenticatorSource
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials as AuthResult

class CompositeAuthProvider(
    private val providers: List<AuthenticatorSource>
) : AuthenticatorSource {

    override suspend fun authenticate(): AuthResult? {
        providers.forEach { provider ->
            provider.authenticate()?.let {
                // Later sources are never asked.
                return it
            }
        }
        return null
    }
}
