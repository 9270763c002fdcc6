/*
 * Contract for filling the injectable members of a SelectEmailFragment instance.
 */
package app.register;

import pl.fenrira.core.feature.auth.register.presentation.SelectEmailFragment;

public interface EmailFragmentMembersInjector {
    void inject(SelectEmailFragment selectEmailFragment);
}
