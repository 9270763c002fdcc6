/*
 * Contract for filling the injectable members of a SelectBirthdayFragment instance.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.SelectBirthdayFragment;

public interface BirthdayFragmentMembersInjector {
    void inject(SelectBirthdayFragment selectBirthdayFragment);
}
