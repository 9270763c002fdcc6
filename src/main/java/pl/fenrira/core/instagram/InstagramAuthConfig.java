package pl.fenrira.core.instagram;

/**
 * Settings of the Instagram sign-in: the app's client id and the redirect URL whose load ends it
 * with the token.
 */
public final class InstagramAuthConfig {

    private final String clientId;
    private final String redirectUrl;

    public InstagramAuthConfig(String redirectUrl) {
        this(null, redirectUrl);
    }

    /** With the app's Instagram client id, which the authorization page is asked for. */
    public InstagramAuthConfig(String clientId, String redirectUrl) {
        this.clientId = clientId;
        this.redirectUrl = redirectUrl;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
