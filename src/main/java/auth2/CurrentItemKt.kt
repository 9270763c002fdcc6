/*
 * Returns the first password in the repository's first emission; a null emission gives null, and
 * an empty list throws.
 */
package auth2

import kotlinx.coroutines.flow.first
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials

suspend fun FlowRepository.firstItem(): AuthCredentials.Password? {
    return (data.first() as List<AuthCredentials.Password>?)?.first()
}
