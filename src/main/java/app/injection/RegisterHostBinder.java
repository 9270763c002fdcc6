/*
 * Assigns the given FragmentDependency to the fragment's registerTracker field, replacing any
 * earlier value; the method and field names differ.
 */
package app.injection;

import pl.fenrira.core.feature.homepage.presentation.RegisterHostFragment;

import app.verify.FragmentDependency;

public abstract class RegisterHostBinder {

  public static void injectFragmentDependency(RegisterHostFragment registerHostFragment,
      FragmentDependency fragmentDependency) {
    registerHostFragment.registerTracker = fragmentDependency;
  }
}
