package auth;

import provider.ProviderType;

import kotlin.coroutines.Continuation;

public interface CredentialsOperation {
    /**
     * Trades a provider token, plus secret where the provider uses one, for credentials.
     */
    Object exchange(ProviderType type, String token, String tokenSecret, Continuation c);
}
