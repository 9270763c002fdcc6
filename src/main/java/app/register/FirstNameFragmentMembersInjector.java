/*
 * Contract for filling the injectable members of a SelectFirstNameFragment instance.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.SelectFirstNameFragment;

public interface FirstNameFragmentMembersInjector {
    void inject(SelectFirstNameFragment selectFirstNameFragment);
}
