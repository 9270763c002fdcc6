/*
 * Declares one method that accepts a UserPlaceFragment and returns nothing.
 */
package app.profile;

import pl.fenrira.core.ui.fragments.UserPlaceFragment;

public interface UserPlaceFragmentInjector {

	void injectUserPlace(final UserPlaceFragment instance);

}
