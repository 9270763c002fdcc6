/*
 * Declares one operation that supplies a ShareLocationFragment with its dependencies.
 */
package app.injection;

import pl.fenrira.core.feature.homepage.presentation.ShareLocationFragment;

public interface ShareLocationInjector {
  void inject(ShareLocationFragment shareLocationFragment);
}
