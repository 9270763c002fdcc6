package pl.fenrira.core.instagram;

/**
 * Settings of the Instagram sign-in: the redirect URL whose load ends it with the token.
 */
public final class InstagramAuthConfig {

    private final String redirectUrl;

    public InstagramAuthConfig(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }
}
