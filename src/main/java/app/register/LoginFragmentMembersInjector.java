/*
 * Contract for filling the injectable members of a SelectLoginFragment instance.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.SelectLoginFragment;

public interface LoginFragmentMembersInjector {
    void inject(SelectLoginFragment selectLoginFragment);
}
