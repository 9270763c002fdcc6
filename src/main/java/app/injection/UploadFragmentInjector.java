/*
 * Declares one operation that supplies an UploadFragment with its dependencies.
 */
package app.injection;

import pl.fenrira.core.feature.homepage.presentation.UploadFragment;

public interface UploadFragmentInjector {
  void inject(UploadFragment uploadFragment);
}
