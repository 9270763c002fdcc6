/*
 * Static setters for a LoginFragment: injectAuthTracker fills eventTracker, and injectSessionStore
 * stores the AuthApi in singleSignInService.
 */
package app.profile;

import auth2.AuthApi;
import pl.fenrira.core.utils.analytics.EventTracker;
import pl.fenrira.core.ui.fragments.LoginFragment;

public abstract class LoginFragmentInjector {
    public static void injectAuthTracker(LoginFragment loginFragment, EventTracker authTracker) {
        loginFragment.eventTracker = authTracker;
    }

    public static void injectSessionStore(LoginFragment loginFragment, AuthApi authApi) {
        loginFragment.singleSignInService = authApi;
    }
}
