/*
 * Declares one operation that supplies a RegisterHostFragment with its dependencies.
 */
package app.injection;

import pl.fenrira.core.feature.homepage.presentation.RegisterHostFragment;

public interface RegisterHostInjector {
  void inject(RegisterHostFragment registerHostFragment);
}
