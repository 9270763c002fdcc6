/*
 * Contract for filling the injectable members of a RegisterSSOFragment instance.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.RegisterSSOFragment;

public interface SsoFragmentMembersInjector {
    void inject(RegisterSSOFragment ssoFragment);
}
