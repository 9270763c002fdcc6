/*
 * Declares one method that accepts a ProfileFragment and returns nothing.
 */
package app.profile;

public interface UserFragmentInjector {

	void injectUserFragment(final ProfileFragment instance);

}
