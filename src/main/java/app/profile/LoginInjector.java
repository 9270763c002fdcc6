/*
 * Injection contract with one method that supplies members into a LoginFragment.
 */
package app.profile;

import pl.fenrira.core.ui.fragments.LoginFragment;

public interface LoginInjector {
    void inject(LoginFragment loginFragment);
}
