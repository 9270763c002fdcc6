/*
 * A single-method contract that authenticates the given credentials as a Kotlin coroutine call.
 */
package auth;

import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials;

import kotlin.coroutines.Continuation;

public interface AuthOperation {

    Object authenticate(AuthCredentials credentials, Continuation c);
}
