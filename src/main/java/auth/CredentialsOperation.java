package auth;

import provider.ProviderType;

import sb.d_2;

public interface CredentialsOperation {
    /**
     * Trades a provider token, plus secret where the provider uses one, for credentials.
     */
    Object exchange(ProviderType type, String token, String tokenSecret, d_2 c);
}
