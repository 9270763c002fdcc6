/*
 * Builds a session object from an SSO auth method and authenticates against a redirect URL.
 */
package auth2;

import pl.fenrira.core.auth.SSO;

import app.menu2.Menu2;

public interface AuthApi {
    Menu2 createSession(SSO.AuthMethod authMethod);

    Object authenticate(String redirectUrl);
}
