/*
 * Declares one operation that supplies a HomeFragment with its dependencies.
 */
package app.injection;

import pl.fenrira.core.feature.homepage.presentation.HomeFragment;

public interface HomeFragmentInjector {
  void inject(HomeFragment homeFragment);
}
