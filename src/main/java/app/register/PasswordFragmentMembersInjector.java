/*
 * Contract for filling the injectable members of a SelectPasswordFragment instance.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.SelectPasswordFragment;

public interface PasswordFragmentMembersInjector {
    void inject(SelectPasswordFragment selectPasswordFragment);
}
