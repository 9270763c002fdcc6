package auth;

import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials;

import sb.d_2;

public interface AuthOperation {

    /**
     * Returns an opaque result; the trailing parameter is the continuation the call completes
     * through.
     */
    Object authenticate(AuthCredentials data, d_2 c);
}
