package auth;

import kotlin.Result;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import pl.fenrira.core.feature.auth.common.domain.model.AuthCredentials;

public interface CredentialsOperation {
    /**
     * Trades a device's credentials, with the integrity check's type and token, for a verified account.
     */
    Object exchange(AuthCredentials credentials, IntegrityHelper integrityType, TokenHelper token, Continuation<? super Result<Unit>> c);
}
