/*
 * Static helpers that fill a ManualVerificationFragment's device ID provider, tracker and view
 * model factory fields, each by plain assignment with no checks.
 */
package pl.fenrira.core.feature.auth.register.presentation;

import app.verify.Tracker;

import auth2.AuthenticatorSource;

public abstract class ManualVerificationFragmentInjector {
  public static void injectAuthenticatorSource(ManualVerificationFragment manualVerificationFragment,
      AuthenticatorSource authenticatorSource) {
    // The AuthenticatorSource is stored in the field named deviceIdProvider.
    manualVerificationFragment.deviceIdProvider = authenticatorSource;
  }

  public static void injectTracker(ManualVerificationFragment manualVerificationFragment, Tracker tracker) {
    manualVerificationFragment.tracker = tracker;
  }

  public static void injectViewModelFactory(ManualVerificationFragment manualVerificationFragment,
      RegisterViewModel2.Factory viewModelFactory) {
    manualVerificationFragment.vmFactory = viewModelFactory;
  }
}
